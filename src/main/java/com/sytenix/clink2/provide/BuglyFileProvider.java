/*
 * Empty subclass of the AndroidX FileProvider that adds no behaviour of its own.
 */
package com.sytenix.clink2.provide;

import androidx.core.content.FileProvider;

public class BuglyFileProvider extends FileProvider {
}
