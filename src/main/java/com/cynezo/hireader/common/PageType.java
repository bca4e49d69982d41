/*
 * Pairs each page type with a content-type string and maps such a string back to a type.
 */
package com.cynezo.hireader.common;

public enum  PageType {
    BOOKCOVER("images"),//封面类型（图片）
    CONTENT("application/json");//章节内容

    private final String value;
    private PageType(String value){
        this.value = value;
    }

    public static String getValue(PageType type){
        return type.value;
    }

    /**
     * The switch replaces the initial CONTENT in every case, and any unknown string gives
     * BOOKCOVER. A null string throws NullPointerException at the switch.
     */
    public static PageType getPageType(String type){
        PageType pageType = CONTENT;
        switch (type){
            case "images":
                pageType = BOOKCOVER;
                break;
            case "application/json":
                pageType = CONTENT;
                break;
            default:
                pageType = BOOKCOVER;
                break;
        }
        return pageType;
    }
    public String getValue(){

        return value;
    }
}
