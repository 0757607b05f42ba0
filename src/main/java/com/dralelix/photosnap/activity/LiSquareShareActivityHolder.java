/*
 * Stores a final reference to the LiSquareShareActivity passed to its constructor.
 */
package com.dralelix.photosnap.activity;

class LiSquareShareActivityHolder {
private final LiSquareShareActivity activity;

LiSquareShareActivityHolder(LiSquareShareActivity activity){
        this.activity = activity;
        }
        }
