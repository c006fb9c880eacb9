/*
 * Maps one row of the book table through ORMLite, with BookDao named as the DAO class that
 * DaoManager builds for it. Each column name sits in a public constant beside its field, so the
 * annotation and any DAO query use the same string, and renaming a constant renames the column.
 * The class holds no logic: ORMLite fills the fields when a row is read and reads them when one is
 * written, and the accessors only pass values through.
 */
package de.obviza.sync2.db.shop.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.shop.BookDao;

@DatabaseTable(tableName = BookEntity.TABLE_NAME, daoClass = BookDao.class)
public class BookEntity {



   public static final String TABLE_NAME = "book";

   public static final String ID = "_id";
   /**
    * Primary key supplied as a string; with id = true ORMLite generates nothing, so each book
    * needs its own unique id before it is created.
    */
   @DatabaseField(columnName = ID, id = true)
   private String id;

   public static final String BOOK_NAME = "bookName";
   @DatabaseField(columnName = BOOK_NAME)
   private String bookName;

   public static final String BOOK_NORMALIZED_NAME = "bookNormalizedName";
   /**
    * Stored next to bookName rather than worked out from it; nothing in this class keeps the two
    * in step, so whoever sets the name also sets this.
    */
   @DatabaseField(columnName = BOOK_NORMALIZED_NAME)
   private String bookNormalizedName;

   public static final String BOOK_DESCRIPTION = "bookDescription";
   @DatabaseField(columnName = BOOK_DESCRIPTION)
   private String bookDescription;

   public static final String BOOK_IMAGE_ID = "bookImageId";
   @DatabaseField(columnName = BOOK_IMAGE_ID)
   private String bookImageId;

   public static final String PRIMARY_LANGUAGE = "primaryLanguage";
   /**
    * Field name and column name differ (primaryLang against primaryLanguage), so queries use the
    * PRIMARY_LANGUAGE constant and not the field name; secondaryLang below works the same way.
    */
   @DatabaseField(columnName = PRIMARY_LANGUAGE)
   private String primaryLang;

   public static final String SECONDARY_LANGUAGE = "secondaryLanguage";
   @DatabaseField(columnName = SECONDARY_LANGUAGE)
   private String secondaryLang;

   public static final String TARGET_GROUPS = "targetGroups";
   @DatabaseField(columnName = TARGET_GROUPS)
   private String targetGroups;

   public static final String BOOK_FEATURED = "bookFeatured";
   /**
    * A Boolean wrapper, so a NULL column reads as null and callers unboxing getFeatured must allow
    * for that, unlike the primitive isActive further down.
    */
   @DatabaseField(columnName = BOOK_FEATURED)
   private Boolean bookFeatured;

   public static final String OWNER = "owner";
   @DatabaseField(columnName = OWNER)
   private String owner;

   public static final String SUBJECTS_COUNT = "subjectsCount";
   @DatabaseField(columnName = SUBJECTS_COUNT)
   private Integer subjectsCount;

   public static final String ISBN = "isbn";
   @DatabaseField(columnName = ISBN)
   private String isbn;

   public static final String DISCIPlINE_ID = "disciplineId";
   @DatabaseField(columnName = DISCIPlINE_ID)
   private String disciplineId;

   public static final String BOOK_DETAILS_PAGE = "bookDetailsPage";
   @DatabaseField(columnName = BOOK_DETAILS_PAGE)
   private String bookDetailsPage;

   public static final String DETAILS_PAGE = "detailsPage";
   @DatabaseField(columnName = DETAILS_PAGE)
   private String detailsPage;

   public static final String IS_ACTIVE = "isActive";
   @DatabaseField(columnName = IS_ACTIVE)
   private boolean isActive;

   public static final String ACTIVE_SUM = "activeSum";
   @DatabaseField(columnName = ACTIVE_SUM)
   private Integer activeSum;

   public static final String BOOK_SORT_ORDER = "bookSortOrder";
   @DatabaseField(columnName = BOOK_SORT_ORDER)
   private String bookSortOrder;

   public static final String TARGET_GROUPS_AT = "targetGroupsAT";
   /**
    * The column targetGroupsAT backs a field spelled targetGroupAT, and the accessors follow the
    * field spelling.
    */
   @DatabaseField(columnName = TARGET_GROUPS_AT)
   private String targetGroupAT;

   public static final String ACTIVE_SUM_AT = "activeSumAT";
   @DatabaseField(columnName = ACTIVE_SUM_AT)
   private Integer activeSumAT;

   //market

   public static final String GERMAN_MARKET = "isDE";
   /**
    * With a column default of 0, a row inserted without this flag reads back as false instead of
    * NULL; the Austrian flag below works the same way.
    */
   @DatabaseField(columnName = GERMAN_MARKET, defaultValue = "0")
   private Boolean isDE;

   public static final String AUSTRIA_MARKET = "isAT";
   @DatabaseField(columnName = AUSTRIA_MARKET, defaultValue = "0")
   private Boolean isAT;

   public String getId() {
      return id;
   }

   public void setId(String id) {
      this.id = id;
   }

   public String getBookName() {
      return bookName;
   }

   public void setBookName(String bookName) {
      this.bookName = bookName;
   }

   public String getBookNormalizedName() {
      return bookNormalizedName;
   }

   public void setBookNormalizedName(String bookNormalizedName) {
      this.bookNormalizedName = bookNormalizedName;
   }

   public String getBookDescription() {
      return bookDescription;
   }

   public void setBookDescription(String bookDescription) {
      this.bookDescription = bookDescription;
   }

   public String getBookImageId() {
      return bookImageId;
   }

   public void setBookImageId(String bookImageId) {
      this.bookImageId = bookImageId;
   }

   public String getPrimaryLang() {
      return primaryLang;
   }

   public void setPrimaryLang(String primaryLang) {
      this.primaryLang = primaryLang;
   }

   public String getSecondaryLang() {
      return secondaryLang;
   }

   public void setSecondaryLang(String secondaryLang) {
      this.secondaryLang = secondaryLang;
   }

   public String getTargetGroups() {
      return targetGroups;
   }

   public void setTargetGroups(String targetGroups) {
      this.targetGroups = targetGroups;
   }

   /**
    * The accessor names drop the book prefix of the bookFeatured field; they read and write only
    * that field.
    */
   public Boolean getFeatured() {
      return bookFeatured;
   }

   public void setFeatured(Boolean bookFeatured) {
      this.bookFeatured = bookFeatured;
   }

   public String getOwner() {
      return owner;
   }

   public void setOwner(String owner) {
      this.owner = owner;
   }

   /**
    * This getter and the later ones that have no matching setter expose columns that are filled
    * only when ORMLite loads a row, so an entity built in code leaves them null.
    */
   public Integer getSubjectsCount() {
      return subjectsCount;
   }

   public String getIsbn() {
      return isbn;
   }

   public String getDisciplineId() {
      return disciplineId;
   }

   public Integer getActiveSum() {
      return activeSum;
   }

   public void setActiveSum(Integer activeSum) {
      this.activeSum = activeSum;
   }

   public String getBookDetailsPage() {
      return bookDetailsPage;
   }

   public String getDetailsPage() {
      return detailsPage;
   }

   public String getBookSortOrder() {
      return bookSortOrder;
   }

   public String getTargetGroupAT() {
      return targetGroupAT;
   }

   public void setTargetGroupAT(String targetGroupAT) {
      this.targetGroupAT = targetGroupAT;
   }

   /**
    * These return the Boolean wrapper, and a newly constructed entity holds null here until set,
    * because the 0 default applies only inside the database.
    */
   public Boolean getDE() {
      return isDE;
   }

   public void setDE(Boolean DE) {
      isDE = DE;
   }

   public Boolean getAT() {
      return isAT;
   }

   public void setAT(Boolean AT) {
      isAT = AT;
   }

   public Integer getActiveSumAT() {
      return activeSumAT;
   }

   public void setActiveSumAT(Integer activeSumAT) {
      this.activeSumAT = activeSumAT;
   }
}
