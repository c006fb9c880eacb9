/*
 * Maps a unit row to the unit table and converts it to and from the UnitContent transfer object.
 * The row holds a name, a sort order and a foreign reference to its SubjectEntity. When the DTO
 * has no order, the constructor derives one from the numbers in the name through generateOrder.
 * equals and hashCode look only at modifiedOn, name and order.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.UnitDAO;
import de.obviza.sync2.dto.ContentType;
import de.obviza.sync2.dto.IdToOwner;
import de.obviza.sync2.dto.UnitContent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Contains the Unit content.
 */
@DatabaseTable(daoClass = UnitDAO.class, tableName = UnitEntity.TABLE_NAME)
public class UnitEntity extends BaseEntity implements Serializable {

    public static final String TABLE_NAME = "unit";
    public static final String NAME = "name";
    public static final String ORDER = "order";
    public static final String SUBJECT_ID = "subject_id";

    @DatabaseField(columnName = NAME)
    private String name;

    @DatabaseField(columnName = ORDER)
    private Integer order;

    /**
     * As a foreign field, the column holds the subject's id, and foreignAutoRefresh makes ORMLite
     * load the full SubjectEntity when a unit is read. The column is indexed for lookups by
     * subject.
     */
    @DatabaseField(columnName = SUBJECT_ID, index = true, foreign = true, foreignAutoRefresh = true)
    private SubjectEntity subject;

    // for ORMlite
    public UnitEntity() {
    }

    public UnitEntity(String id) {
        super(id);
    }

    /**
     * The DTO's subject reference must be non-null; only its id is kept, in a SubjectEntity built
     * from that id, and its owner is dropped. When the order is null, the name must be non-null,
     * since generateOrder runs on it. A null modification date leaves modifiedOn as inherited.
     */
    public UnitEntity(String id, String ownerId, UnitContent content) {
        super(id);
        this.ownerId = ownerId;
        if (content.getModificationDate() != null) {
            modifiedOn = content.getModificationDate().getTime();
        }
        this.name = content.getName();
        if (content.getOrder() != null) {
            this.order = content.getOrder();
        } else {
            generateOrder();
        }
        this.subject = new SubjectEntity(content.getSubjectIdToOwner().getId());
    }

    public UnitContent getUnitContent() {
        UnitContent unit = new UnitContent();
        unit.setModificationDate(new Date(getModifiedOn()));
        unit.setOwnerId(getOwnerId());
        unit.setName(getName());
        unit.setOrder(getOrder());

        if (getSubject() != null) {
            unit.setSubjectIdToOwner(new IdToOwner(getSubject().getId(), getOwnerId()));
        }

        return unit;
    }

    /**
     * Derives a sort order from the numbers in name. Minus signs count, so "Unit 1-2" yields 1 and
     * -2. Without digits the order is 0; with one number it is that number, as in "Lesson 7"
     * giving 7. A number beyond int range counts as the nearest int; a null name throws.
     */
    public void generateOrder() {
        // Only the length of the last number found stays in numberLength, and it sets how far the
        // earlier numbers are shifted left.
        Matcher m = Pattern.compile("-?\\d+").matcher(name);
        List<Integer> integers = new ArrayList<>();
        int numberLength = 1;
        while (m.find()) {
            String s = m.group();
            integers.add((int) Double.parseDouble(s));
            numberLength = s.length();
        }
        int order = 0;
        // The last number counts as is, and the number at index size-2-i is multiplied by 10 to
        // the power i+numberLength. For example, "Unit 1-2" gives [1, -2] with numberLength 2, so
        // order = -2 + 1*100 = 98, and "1 2 3" gives 3 + 2*10 + 1*100 = 123. Each sum is computed
        // in double and narrowed back to int by the compound assignment.
        if (integers.size() > 0) {
            order = integers.get(integers.size() - 1);
            for (int i = 0; i < integers.size() - 1; i++) {
                order += integers.get(integers.size() - 2 - i) * Math.pow(10, i + numberLength);
            }
        }
        this.order = order;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.UNIT_CONTENT;
    }

    @Override
    public String getEntityId() {
        return this.getId();
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public SubjectEntity getSubject() {
        return subject;
    }

    public void setSubject(SubjectEntity subject) {
        this.subject = subject;
    }

    /**
     * Equality ignores id, owner and subject. Two units with the same name, order and modification
     * time are equal even if they belong to different subjects, and hashCode uses the same three
     * fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UnitEntity entity = (UnitEntity) o;

        if (modifiedOn != entity.modifiedOn) return false;
        if (name != null ? !name.equals(entity.name) : entity.name != null) return false;
        return !(order != null ? !order.equals(entity.order) : entity.order != null);

    }

    @Override
    public int hashCode() {
        int result = (int) (modifiedOn ^ (modifiedOn >>> 32));
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (order != null ? order.hashCode() : 0);
        return result;
    }

}
