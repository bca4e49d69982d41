/*
 * Callback with no arguments that signals a book has finished preparing.
 */
package com.cynezo.hireader.listener;

/**
 * 书籍准备完成的监听
 */
public interface OnBookPreparedListener {
    void prepared();
}
