/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.mirevo.css.regularlib;

class RegulationV8ValidateKit {
}
