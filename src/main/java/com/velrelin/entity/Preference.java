/*
 * Declares an empty class in the entity package, with no fields or methods.
 */
package com.velrelin.entity;

public class Preference {
}
