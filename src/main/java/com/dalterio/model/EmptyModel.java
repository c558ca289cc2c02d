/*
 * Declares an empty final class with no members.
 */
package com.dalterio.model;

public final class EmptyModel {
}
