/*
 * Stores a final reference to the LiSquareSnapFatherActivity passed to its constructor.
 */
package com.dralelix.photosnap.activity;

class LiSquareSnapFatherActivityHolder {
private final LiSquareSnapFatherActivity activity;

LiSquareSnapFatherActivityHolder(LiSquareSnapFatherActivity activity){
        this.activity = activity;
        }
        }
