/*
 * Rebuilds the commands for one upload part, which is stored as an UploadInfoEntity. The result is
 * a list of UPDATE_CREATE commands carrying that part's records. getCommandList picks a loader by
 * the part's entity type. Each loader reruns the paged query that Sync1SyncManager used when it
 * cut the part, with the part's limit, start time and last id, and wraps each entity's domain
 * object in a Command. A part must be read back with the same start time and last-id key it was
 * created with; otherwise a different set of records comes back.
 */
package de.obviza.sync.manager;

import android.content.Context;

import de.obviza.db.general.entity.UserInfoEntity;
import de.obviza.db.user.DAOFactory;
import de.obviza.db.user.entity.CardEntity;
import de.obviza.db.user.entity.CardToTagRefEntity;
import de.obviza.db.user.entity.EntityType;
import de.obviza.db.user.entity.PhaseEntity;
import de.obviza.db.user.entity.SubjectEntity;
import de.obviza.db.user.entity.TagEntity;
import de.obviza.db.user.entity.UploadInfoEntity;
import de.obviza.sync.domain.Content;
import de.obviza.sync.serialization.Command;
import de.obviza.sync.serialization.OperationType;

import java.util.ArrayList;
import java.util.List;

public class CommandListGetter {

    /**
     * Returns null when the type matches none of the six cases, so callers must check for null as
     * well as for an empty list.
     */
    public static List<Command<Content>> getCommandList(Context context, UploadInfoEntity info) {
        List<Command<Content>> commandList = null;
        EntityType type = info.getEntityType();
        switch (type) {
            case SUBJECT:
                commandList = getSubjects(context, info);
                break;
            case TAG:
                commandList = getTags(info);
                break;
            case CARD:
                commandList = getCards(context, info);
                break;
            case CARD_STATUS:
                commandList = getCardStatuses(info);
                break;
            case CARD_TO_TAG_REF:
                commandList = getRefs(info);
                break;
            case PHASE:
                commandList = getPhases(info);
                break;
        }
        return commandList;
    }

    private static List<Command<Content>> getSubjects(Context context, UploadInfoEntity info) {
        List<Command<Content>> subjects = new ArrayList<>();
        // Keyset paging from offset 0: only subjects modified before the part's start time and
        // with an _id above the part's last id are read, at most getLimit() of them. This matches
        // the window Sync1SyncManager measured for this part, so a size-trimmed part gets back
        // exactly the records that fitted.
        List<SubjectEntity> subjectList = DAOFactory.getSubjectDAO().getWithLimit(0,
                info.getLimit(),
                "modified_on < ? and _id > ?",
                new String[]{Long.toString(info.getStartTime()), info.getLastId()});
        for (SubjectEntity subject : subjectList) {
            Command<Content> command = new Command(subject.getSubject(context), OperationType.UPDATE_CREATE);
            subjects.add(command);
        }
        return subjects;
    }

    private static List<Command<Content>> getTags(UploadInfoEntity info) {
        List<Command<Content>> tags = new ArrayList<>();
        List<TagEntity> tagList = DAOFactory.getTagDAO().getWithLimit(0,
                info.getLimit(),
                "modified_on < ? and _id > ?",
                new String[]{Long.toString(info.getStartTime()), info.getLastId()});
        for (TagEntity tag : tagList) {
            Command<Content> command = new Command(tag.getTag(), OperationType.UPDATE_CREATE);
            tags.add(command);
        }
        return tags;
    }

    private static List<Command<Content>> getCards(Context context, UploadInfoEntity info) {
        List<Command<Content>> cards = new ArrayList<>();
        // The card DAO takes start time and last id directly instead of a where clause. The same
        // query is reused by getCardStatuses, so card and card-status parts page over the same
        // rows.
        List<CardEntity> cardList = DAOFactory.getCardDAO().getWithLimit(0,
                info.getLimit(),
                info.getStartTime(),
                info.getLastId());
        for (CardEntity card : cardList) {
            Command<Content> command = new Command(card.getCard(false, context), OperationType.UPDATE_CREATE);
            cards.add(command);
        }
        return cards;
    }

    /**
     * Card statuses are not read from a table of their own. They are derived from the same card
     * window as getCards, stamped with the current user's DNS id. A status part therefore covers
     * exactly the cards its upload row counted.
     */
    private static List<Command<Content>> getCardStatuses(UploadInfoEntity info) {
        UserInfoEntity userInfo = Sync1UserInfoManager.getInstance().getUserInfo();
        List<Command<Content>> statuses = new ArrayList<>();
        List<CardEntity> cardList = DAOFactory.getCardDAO().getWithLimit(0,
                info.getLimit(),
                info.getStartTime(),
                info.getLastId());
        for (CardEntity card : cardList) {
            Command<Content> command = new Command(CardEntity.getCardStatusFromCard(card, userInfo.getUserDNSID()),
                    OperationType.UPDATE_CREATE);
            statuses.add(command);
        }
        return statuses;
    }

    private static List<Command<Content>> getRefs(UploadInfoEntity info) {
        List<Command<Content>> refList = new ArrayList<>();
        // Both ids stay empty when the stored last id has no comma, which is what the first
        // reference part stores.
        String cardId = "";
        String tagId = "";
        String lastId = info.getLastId();
        // last id of a reference is stored as "cardId,tagId"
        if (lastId != null && lastId.contains(",")) {
            // Example: a stored last id "c7,t3" yields cardId "c7" and tagId "t3". Both go to the
            // DAO as a two-column paging key.
            String[] refIds = lastId.split(",");
            cardId = refIds[0];
            tagId = refIds[1];
        }
        List<CardToTagRefEntity> refs = DAOFactory.getCardToTagRefDAO().getWithLimit(0,
                info.getLimit(),
                info.getStartTime(),
                cardId,
                tagId);

        for (CardToTagRefEntity refEntity : refs) {
            Command<Content> command = new Command(refEntity.getCardToTagRef(), OperationType.UPDATE_CREATE);
            refList.add(command);
        }
        return refList;
    }

    /**
     * Phases ignore limit, start time and last id: every phase is returned in one list. This
     * matches the single phase part that Sync1SyncManager inserts.
     */
    private static List<Command<Content>> getPhases(UploadInfoEntity info) {
        List<Command<Content>> phaseList = new ArrayList<>();
        List<PhaseEntity> phases = DAOFactory.getPhaseDAO().getAll();
        for (PhaseEntity phaseEntity : phases) {
            Command<Content> command = new Command(phaseEntity.getPhase(), OperationType.UPDATE_CREATE);
            phaseList.add(command);
        }
        return phaseList;
    }

}
