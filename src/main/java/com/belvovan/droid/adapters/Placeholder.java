/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.belvovan.droid.adapters;

class Placeholder {
}
