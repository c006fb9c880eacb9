/*
 * Common shape for shop filter options: an id, a display label and an optional icon.
 */
package de.obviza.sync2.db.shop.entity;

import android.graphics.drawable.Drawable;

public interface IShopFilter {

   String ID = "_id";
   String NAME = "name";
   String IMAGE_NAME = "imageName";

   String getId();

   String getName();

   Drawable getImageDrawable();
}
