/*
 * Maps a language row through ORMLite and offers it as a shop filter. The id holds a language
 * code, and getName and getImageDrawable look up the label and the flag icon from that code
 * through FlagUtil and the application context instead of reading the stored name and imageName
 * columns.
 */
package de.obviza.sync2.db.shop.entity;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.shop.LanguageDao;
import de.obviza.util.FlagUtil;
import de.obviza.vtrainer.ApplicationTrainer;

@DatabaseTable(tableName = LanguageEntity.TABLE_NAME, daoClass = LanguageDao.class)
public class LanguageEntity implements IShopFilter {

   public static final String TABLE_NAME = "language";

   public static final String SUBJECT_SORT_ORDER = "subjectSortOrder";

   @DatabaseField(columnName = ID, id = true)
   private String id;

   @DatabaseField(columnName = NAME)
   private String name;

   @DatabaseField(columnName = IMAGE_NAME)
   private String imageName;

   @DatabaseField(columnName = SUBJECT_SORT_ORDER)
   private int subjectSortOrder;

   /**
    * The argument becomes the id, which the getters turn into a label and an icon; the name field
    * stays unset.
    */
   public LanguageEntity(String name) {
      this.id = name;
   }

   public LanguageEntity() {
   }

   @Override
   public String getId() {
      return id;
   }

   @Override
   public String getName() {
      return FlagUtil.getFlagNameByCode(ApplicationTrainer.getAppContext(), id);
   }

   @Override
   public Drawable getImageDrawable() {
      Context context = ApplicationTrainer.getAppContext();
      return context.getResources().getDrawable(FlagUtil.getFlagIconResId(context, id), null);
   }

   public int getSubjectSortOrder() {
      return subjectSortOrder;
   }
}
