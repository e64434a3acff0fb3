package com.welmetro.recycler;

/**
 * item的额外数据
 */
public class ItemExtra {
}
