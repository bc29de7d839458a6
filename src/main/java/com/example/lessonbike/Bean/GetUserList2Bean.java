/*
 * Declares an empty class with no fields or methods.
 */
package com.example.lessonbike.Bean;

public class GetUserList2Bean {
}
