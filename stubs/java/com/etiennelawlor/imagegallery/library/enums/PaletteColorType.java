// Stand-in for the image gallery library's palette type, which no registry here serves.
package com.etiennelawlor.imagegallery.library.enums;

/**
 * Only VIBRANT here; the library's enum has more palette types.
 */
public enum PaletteColorType {
    VIBRANT
}
