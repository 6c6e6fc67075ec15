package com.umeng.update;

/**
 * Stand-in for Umeng update's UpdateResponse: the details of a found update. The stand-in check
 * never finds one, and no caller reads it.
 */
public class UpdateResponse {
}
