/*
 * Empty Gson target for errors; none of that JSON content is kept.
 */
package com.bralario.api.Model.Updatelastmusic;

public class Errors {
}
