// Stand-in for uCrop's com.yalantis.ucrop.model.ExifInfo (uCrop 2.2.0, the only one served, needs
// the old support library, which is not served). app.crop.BitmapCallback only names the type.
package com.yalantis.ucrop.model;

public class ExifInfo {
}
