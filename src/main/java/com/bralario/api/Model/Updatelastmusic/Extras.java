/*
 * Three public counters whose initial values remain when parsed JSON omits them.
 */
package com.bralario.api.Model.Updatelastmusic;

public class Extras {
    public int total =100;
    public int count=100;
    public int number =1;
}
