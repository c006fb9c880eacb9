/*
 * Maps one row of the purchasable_subject table through ORMLite and builds such a row from a
 * PurchasableSubject DTO. The DTO constructor copies most values straight across but derives
 * several: the in-app id becomes the primary key, the discipline id is translated through
 * FlagUtil.FLAG_SUBJECT_MAP, list values are joined into comma-separated strings, the normalized
 * name is computed from the name, and purchase state starts at false. ShopSubjectEntity extends
 * this class on the same table with extra columns, and ORMLite maps the inherited fields as well.
 */
package de.obviza.sync2.db.shop.entity;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.shop.PurchasableSubjectDao;
import de.obviza.sync2.dto.PurchasableSubject;
import de.obviza.sync2.util.StringUtil;
import de.obviza.util.FlagUtil;

import java.util.Date;

/**
 * This entity is the base class for {@link ShopSubjectEntity}.
 */
@DatabaseTable(tableName = PurchasableSubjectEntity.TABLE_NAME, daoClass = PurchasableSubjectDao.class)
public class PurchasableSubjectEntity {

   private static final String OTHER_SUBJECTS = "contentshop_other";

   public static final String TABLE_NAME = "purchasable_subject";

   public static final String ID = "_id";
   /**
    * Primary key; rows built from a DTO take it from the in-app id, so a second DTO with the same
    * in-app id addresses the same row.
    */
   @DatabaseField(columnName = ID, id = true)
   private String id;

   public static final String NAME = "name";
   @DatabaseField(columnName = NAME)
   private String name;

   public static final String NORMALIZED_NAME = "normalized_name";
   /**
    * Derived from name by StringUtil.normalize when built from a DTO; setName leaves it unchanged.
    */
   @DatabaseField(columnName = NORMALIZED_NAME)
   private String normalizedName;

   public static final String SHORT_NAME = "shortName";
   @DatabaseField(columnName = SHORT_NAME)
   private String shortName;

   public static final String IN_APP_ID = "in_app_id";
   @DatabaseField(columnName = IN_APP_ID)
   private String inAppId;

   public static final String PRICE = "price";
   /**
    * Kept as text and not set by the DTO constructor; in code only setPrice writes it.
    */
   @DatabaseField(columnName = PRICE)
   private String price;

   public static final String IMAGE = "image";
   @DatabaseField(columnName = IMAGE)
   private String image;

   /**
    * Names a column that has no field in this class; ShopSubjectEntity maps its isPurchased field
    * to it, separately from the purchased column below.
    */
   public static final String IS_PURCHASED = "isPurchased";

   public static final String PURCHASED = "purchased";
   /**
    * False for every row built from a DTO; purchase state is recorded later through setPurchased.
    */
   @DatabaseField(columnName = PURCHASED)
   private boolean purchased;

   public static final String MODIFICATION_DATE = "modification_date";
   @DatabaseField(columnName = MODIFICATION_DATE)
   private Date modificationDate;

   public static final String DISCIPlINE_ID = "disciplineId";
   /**
    * Holds the value that FLAG_SUBJECT_MAP gives for the DTO's discipline id, not that id itself.
    */
   @DatabaseField(columnName = DISCIPlINE_ID)
   private String disciplineId;

   public static final String ISBN = "isbn";
   @DatabaseField(columnName = ISBN)
   private String isbn;

   public static final String TRIAL = "trial";
   @DatabaseField(columnName = TRIAL)
   private boolean trial;

   public static final String PRIMARY_LANGUAGE = "primary_language";
   @DatabaseField(columnName = PRIMARY_LANGUAGE)
   private String primaryLanguage;

   public static final String SECONDARY_LANGUAGE = "secondary_language";
   @DatabaseField(columnName = SECONDARY_LANGUAGE)
   private String secondaryLanguage;

   public static final String BOOK_ID = "bookId";
   @DatabaseField(columnName = BOOK_ID)
   private String bookId;

   public static final String BOOK_NAME = "bookName";
   @DatabaseField(columnName = BOOK_NAME)
   private String bookName;

   public static final String BOOK_DESCRIPTION = "bookDescription";
   @DatabaseField(columnName = BOOK_DESCRIPTION)
   private String bookDescription;

   public static final String BOOK_IMAGE_ID = "bookImageId";
   @DatabaseField(columnName = BOOK_IMAGE_ID)
   private String bookImageId;

   public static final String TARGET_GROUPS = "targetGroups";
   /**
    * Comma-separated text: target groups A and B become "A,B", and an absent list gives the empty
    * string instead of null. The Austrian column below is built the same way.
    */
   @DatabaseField(columnName = TARGET_GROUPS)
   private String targetGroups;

   public static final String TARGET_GROUPS_AT = "targetGroupsAT";
   @DatabaseField(columnName = TARGET_GROUPS_AT)
   private String targetGroupsAT;

   public static final String OWNER = "owner";
   @DatabaseField(columnName = OWNER)
   private String owner;

   public static final String IS_FEATURED = "bookFeatured";
   @DatabaseField(columnName = IS_FEATURED)
   private Boolean bookFeatured;

   public static final String FREE_CONTENT = "freeArticle";
   @DatabaseField(columnName = FREE_CONTENT)
   private boolean freeArticle;

   public static final String WITH_AUDIO = "hasAudio";
   @DatabaseField(columnName = WITH_AUDIO)
   private boolean hasAudio;

   public static final String BOOK_DETAILS_PAGE = "bookDetailsPage";
   @DatabaseField(columnName = BOOK_DETAILS_PAGE)
   private String bookDetailsPage;

   public static final String DETAILS_PAGE = "detailsPage";
   @DatabaseField(columnName = DETAILS_PAGE)
   private String detailsPage;

   public static final String SORT_ORDER = "sortOrder";
   @DatabaseField(columnName = SORT_ORDER)
   private Integer sortOrder;

   /**
    * The same string as WITH_AUDIO, so both constants name the one hasAudio column.
    */
   public static final String HAS_AUDIO_COLUMN = "hasAudio";

   public static final String SUBJECT_SORT_ORDER = "subjectSortOrder";
   @DatabaseField(columnName = SUBJECT_SORT_ORDER)
   private int subjectSortOrder;

   public static final String PUBLISHER_SORT_ORDER = "publisherSortOrder";
   @DatabaseField(columnName = PUBLISHER_SORT_ORDER)
   private int publisherSortOrder;

   public static final String BOOK_SORT_ORDER = "bookSortOrder";
   @DatabaseField(columnName = BOOK_SORT_ORDER)
   private String bookSortOrder;

   public static final String COMING_SOON = "coming_soon";
   /**
    * The column default of 0 makes a row inserted without this flag read back as false.
    */
   @DatabaseField(columnName = COMING_SOON, defaultValue = "0")
   private Boolean comingSoon;

   public static final String IS_ACTIVE = "isActive";
   @DatabaseField(columnName = IS_ACTIVE)
   private Boolean isActive;

   //market
   public static final String GERMAN_MARKET = "isDE";
   @DatabaseField(columnName = GERMAN_MARKET, defaultValue = "0")
   private Boolean isDE;

   public static final String AUSTRIA_MARKET = "isAT";
   @DatabaseField(columnName = AUSTRIA_MARKET, defaultValue = "0")
   private Boolean isAT;

   public PurchasableSubjectEntity() {
   }

   /**
    * Builds a row from the sync DTO; the trial flag comes from the argument, not from the DTO.
    */
   public PurchasableSubjectEntity(PurchasableSubject subject, boolean trial) {
      this.image = subject.getImageId();
      this.inAppId = subject.getInAppId();
      // The primary key copies inAppId, so this line must come after the one that sets it.
      this.id = this.inAppId;
      // Copied only when present; otherwise the field stays null.
      if (subject.getModificationDate() != null) {
         this.modificationDate = subject.getModificationDate();
      }
      this.name = subject.getName();
      this.shortName = subject.getShortName();
      this.disciplineId = FlagUtil.FLAG_SUBJECT_MAP.get(subject.getDisciplineId());
      this.primaryLanguage = subject.getPrimaryLang();
      this.secondaryLanguage = subject.getSecondaryLang();
      this.bookId = subject.getBookId();
      this.bookName = subject.getBookName();
      this.bookDescription = subject.getBookDescription();
      this.bookImageId = subject.getBookImageId();
      this.targetGroups = subject.getTargetGroups() == null ? "" :
              TextUtils.join(",", subject.getTargetGroups());
      this.targetGroupsAT = subject.getTargetGroupsAT() == null ? "" :
              TextUtils.join(",", subject.getTargetGroupsAT());
      this.owner = subject.getPublisherId();
      this.bookFeatured = subject.getBookFeatured();
      this.isActive = subject.getActive();
      // Must run after name is assigned, because it normalizes the field and not the DTO value; a
      // null name is passed to StringUtil.normalize as is.
      this.normalizedName = StringUtil.normalize(this.name);
      this.purchased = false;
      this.trial = trial;
      // ISBNs are joined the same way as target groups, so two ISBNs a and b become "a,b", and no
      // ISBNs give the empty string.
      this.isbn = subject.getIsbn() != null ? TextUtils.join(",", subject.getIsbn()) : "";
      this.bookDetailsPage = subject.getBookDetailsPage();
      this.detailsPage = subject.getDetailsPage();
      this.freeArticle = subject.getFreeArticle();
      this.sortOrder = subject.getSortOrder();
      this.hasAudio = subject.hasAudio();
      this.subjectSortOrder = subject.getSubjectSortOrder();
      this.publisherSortOrder = subject.getPublisherSortOrder();
      this.bookSortOrder = subject.getBookSortOrder();
      this.comingSoon = subject.isComingSoon();
      this.isAT = subject.getAT();
      this.isDE = subject.getDE();
   }

   public String getInAppId() {
      return inAppId;
   }

   public String getImage() {
      return image;
   }

   public String getName() {
      return name;
   }

   public Date getModificationDate() {
      return modificationDate;
   }

   public void setModificationDate(Date modificationDate) {
      this.modificationDate = modificationDate;
   }

   public String getBookDetailsPage() {
      return bookDetailsPage;
   }

   public void setBookDetailsPage(String bookDetailsPage) {
      this.bookDetailsPage = bookDetailsPage;
   }

   public String getDetailsPage() {
      return detailsPage;
   }

   public void setDetailsPage(String detailsPage) {
      this.detailsPage = detailsPage;
   }

   public String getNormalizedName() {
      return normalizedName;
   }

   public String getPrice() {
      return price;
   }

   public void setPrice(String price) {
      this.price = price;
   }

   public boolean isPurchased() {
      return purchased;
   }

   public void setPurchased(boolean purchased) {
      this.purchased = purchased;
   }

   public boolean isTrial() {
      return trial;
   }

   public String getIsbn() {
      return isbn;
   }

   public void setIsbn(String isbn) {
      this.isbn = isbn;
   }

   public String getBookId() {
      return bookId;
   }

   public String getBookName() {
      return bookName;
   }

   public String getBookDescription() {
      return bookDescription;
   }

   public String getBookImageId() {
      return bookImageId;
   }

   public String getTargetGroups() {
      return targetGroups;
   }

   public String getOwner() {
      return owner;
   }

   public void setOwner(String owner) {
      this.owner = owner;
   }

   /**
    * Reads and writes the bookFeatured column (IS_FEATURED); only the accessor names use the word
    * favorite.
    */
   public Boolean getFavorite() {
      return bookFeatured;
   }

   public void setFavorite(Boolean isFavorite) {
      this.bookFeatured = isFavorite;
   }

   public String getShortName() {
      return shortName;
   }

   public void setShortName(String shortName) {
      this.shortName = shortName;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getDisciplineId() {
      return disciplineId;
   }

   public boolean getFreeArticle() {
      return freeArticle;
   }

   /**
    * Reads this class's boolean hasAudio; ShopSubjectEntity declares a field with the same name
    * that hides it, and its getHasAudio reads that field instead.
    */
   public boolean withAudio() {
      return hasAudio;
   }

   public String getSecondaryLanguage() {
      return secondaryLanguage;
   }

   public Boolean getActive() {
      return isActive;
   }

   public int getSubjectSortOrder() {
      return subjectSortOrder;
   }

   public int getPublisherSortOrder() {
      return publisherSortOrder;
   }

   public String getId() {
      return id;
   }

   /**
    * Returns the wrapper, so a value left unset in memory comes back as null.
    */
   public Boolean isComingSoon() {
      return comingSoon;
   }

   public void setComingSoon(Boolean comingSoon) {
      this.comingSoon = comingSoon;
   }

   public String getTargetGroupsAT() {
      return targetGroupsAT;
   }

   public void setTargetGroupsAT(String targetGroupsAT) {
      this.targetGroupsAT = targetGroupsAT;
   }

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
}
