/*
 * Subclasses BaseFileProvider without adding or overriding anything.
 */
package com.belrorio.batterynotifierlite;

import unnamed.BaseFileProvider;

public class GenericFileProvider extends BaseFileProvider {
}
