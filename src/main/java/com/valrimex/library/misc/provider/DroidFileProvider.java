package com.valrimex.library.misc.provider;

import androidx.core.content.FileProvider;

/**
 * File provider of the library for sharing files through content URIs.
 */
public class DroidFileProvider extends FileProvider {

}
