/*
 * One history sample: a value and its time in milliseconds.
 */
package com.brarinix.ambitemp;

class Reading {
    double value;
    long time;
}
