/* Stand-in for the consent SDK, which no registry here serves: see the README. */
package com.google.android.ump;

public class FormError {
}
