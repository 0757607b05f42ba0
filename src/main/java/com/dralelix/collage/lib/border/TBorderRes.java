package com.dralelix.collage.lib.border;

import org.cyvirix.lib.resource.WBImageRes;

/**
 * A collage frame: the icon shown in the frame strip and an image stretched over the whole
 * collage (transparent inside, so only its edge shows). "b00" stands for no frame.
 */
public class TBorderRes extends WBImageRes {
}
