package com.cynezo.hireader.compose;

import java.util.Collections;
import java.util.HashSet;

/**
 * 标点符号工具类
 */
@SuppressWarnings("unused")
public class Punctuation {

    /**
     * Both full-width and ASCII forms are listed; entries are single-character strings matched
     * exactly.
     */
    private static final String[] punctuations = {"，", ",", "。", ".", ":", "：", "!", "！", "\"", "”", "“", "？", "?", "‘", "’", "、"};
    private static HashSet<String> punSet;
    private static volatile Punctuation instance;

    private Punctuation(){
        punSet = new HashSet<>();
        Collections.addAll(punSet,punctuations);
    }

    /**
     * Lazy singleton with double-checked locking. The instance field is volatile, so no thread
     * sees it before the set is filled.
     */
    public static Punctuation getInstance(){
        if(instance == null){
            synchronized (Punctuation.class){
                if(instance == null){
                    instance = new Punctuation();
                }
            }
        }
        return instance;
    }

    /** 是否为标点符号 */
    public boolean isPunctuation(String character) {
        // Returns false for null or multi-character input.
        return punSet != null && punSet.contains(character);
    }
}
