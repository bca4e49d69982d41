/*
 * Maps reading modes to the integer codes 0 to 2 and back.
 */
package com.cynezo.hireader.common;

public enum ReadMode {
    Local(0),
    OnLine(1),
    Article(2);

    private int value;

    ReadMode(int value) {
        this.value = value;
    }
    public int getValue(){
        return value;
    };

    /**
     * The initial Local is always replaced. Codes outside 0 to 2, such as 5 or -1, give OnLine
     * rather than Local.
     */
    public static ReadMode getReadMode(int value){
        ReadMode readMode = Local;
        switch (value){
            case 0:
                readMode = Local;
                break;
            case 1:
                readMode = OnLine;
                break;
            case 2:
                readMode = Article;
                break;
            default:
                readMode = OnLine;
                break;
        }
        return  readMode;
    }
}
