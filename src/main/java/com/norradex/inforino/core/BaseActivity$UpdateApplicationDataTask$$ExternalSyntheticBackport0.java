/*
 * Declares an empty final class with no fields or methods.
 */
package com.norradex.inforino.core;

public final class BaseActivity$UpdateApplicationDataTask$$ExternalSyntheticBackport0 {
}
