/*
 * Stores one hint definition per row: the screen it belongs to, its position in order, the names
 * of its title, text and button resources, the view it targets, a centring flag and whether it was
 * already shown. Only the id, order and shown flag affect identity or sequence; the rest is data
 * for display.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.HintDAO;

@DatabaseTable(daoClass = HintDAO.class, tableName = HintEntity.TABLE_NAME)
public class HintEntity {

    public static final String TABLE_NAME = "hint";

    public final static String ID = "_id";
    public final static String TITLE_RES = "title_res";
    public final static String TEXT_RES = "text_res";
    /**
     * The column is "hint_order" rather than "order", since ORDER is an SQL keyword.
     */
    public final static String ORDER = "hint_order";
    public final static String SCREEN = "screen";
    public final static String WAS_SHOWN = "was_shown";
    public final static String TARGET_VIEW_ID = "target_view_id";
    public final static String BUTTON_TEXT_RES = "button_text_res";
    public final static String IN_THE_MIDDLE = "in_the_middle";

    /**
     * A caller-assigned Integer key; nothing in this class generates it.
     */
    @DatabaseField(id = true, columnName = ID)
    private Integer id;

    /**
     * Resource references are held as strings, not integer resource ids.
     */
    @DatabaseField(columnName = TITLE_RES)
    private String titleRes;

    @DatabaseField(columnName = TEXT_RES)
    private String textRes;

    /**
     * A primitive int, so a hint built without setOrder has order 0.
     */
    @DatabaseField(columnName = ORDER)
    private int order;

    /**
     * Stored by constant name, so renaming or removing a Screen constant breaks loading of rows
     * that use it.
     */
    @DatabaseField(columnName = SCREEN, dataType = DataType.ENUM_STRING)
    private Screen screen;

    /**
     * A primitive boolean that starts false; setShown is the only way this class changes it.
     */
    @DatabaseField(columnName = WAS_SHOWN)
    private boolean wasShown;

    @DatabaseField(columnName = TARGET_VIEW_ID)
    private String targetViewId;

    @DatabaseField(columnName = BUTTON_TEXT_RES)
    private String buttonTextRes;

    @DatabaseField(columnName = IN_THE_MIDDLE)
    private boolean inTheMiddle;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTitleRes() {
        return titleRes;
    }

    public void setTitleRes(String titleRes) {
        this.titleRes = titleRes;
    }

    public String getTextRes() {
        return textRes;
    }

    public void setTextRes(String textRes) {
        this.textRes = textRes;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public Screen getScreen() {
        return screen;
    }

    public void setScreen(Screen screen) {
        this.screen = screen;
    }

    public boolean wasShown() {
        return wasShown;
    }

    public void setShown(boolean wasShown) {
        this.wasShown = wasShown;
    }

    public String getTargetViewId() {
        return targetViewId;
    }

    public void setTargetViewId(String targetViewId) {
        this.targetViewId = targetViewId;
    }

    public String getButtonTextRes() {
        return buttonTextRes;
    }

    public void setButtonTextRes(String buttonTextRes) {
        this.buttonTextRes = buttonTextRes;
    }

    public boolean isInTheMiddle() {
        return inTheMiddle;
    }

    public void setInTheMiddle(boolean inTheMiddle) {
        this.inTheMiddle = inTheMiddle;
    }

    /**
     * The screens a hint can be attached to; their names are what the screen column holds.
     */
    public enum Screen {
        HOME,
        HOME_INACTIVE,
        HOME_DUE,
        PRACTICE_QUESTION,
        PRACTICE_QUESTION_INPUT,
        PRACTICE_QUESTION_ANSWER,
        PRACTICE_QUESTION_ANSWER_INPUT,
        PRACTICE,
        ACTIVATION,
        ACTIVATION_UNITS,
        ACTIVATION_CARDS,
        ACTIVATION_SUMMARY,
        EDIT,
        EDIT_CREATE,
        LIBRARY,
        MARKET,
        SELECT_SUBJECT,
        SELECT_UNIT
    }
}
