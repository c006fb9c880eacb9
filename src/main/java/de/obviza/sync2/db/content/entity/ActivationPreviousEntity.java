/*
 * Keeps the columns and id scheme of ActivationEntity in the card_activation_previous table, with
 * its own DAO.
 */
package de.obviza.sync2.db.content.entity;

import com.j256.ormlite.table.DatabaseTable;

import de.obviza.sync2.db.content.dao.ActivationPreviousDAO;
import de.obviza.sync2.dto.CardContentMetadata;
import de.obviza.sync2.dto.LearnDirection;

@DatabaseTable(daoClass = ActivationPreviousDAO.class, tableName = ActivationPreviousEntity.TABLE_NAME)
public class ActivationPreviousEntity extends ActivationEntity {

    public static final String TABLE_NAME = "card_activation_previous";

    /**
     * No-argument constructor for ORMLite, used when reading rows.
     */
    public ActivationPreviousEntity() {
    }

    public ActivationPreviousEntity(CardEntity card, LearnDirection learnDirection) {
        super(card, learnDirection);
    }

    public ActivationPreviousEntity(CardContentMetadata cardContentMetadata, LearnDirection learnDirection,
                            Boolean active, long modifiedOn, String questionAnswerId) {
        super(cardContentMetadata, learnDirection, active,
                modifiedOn, questionAnswerId);
    }

    @Override
    public void updateFields(LearnDirection learnDirection, Boolean active) {
        setLearnDirection(learnDirection);
        if (active != null) {
            setActive(active);
        }
    }
}
