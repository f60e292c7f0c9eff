/*
 * Empty class with no fields or methods.
 */
package com.dravilia.core.media;

public class XJYMediaTool {
}
