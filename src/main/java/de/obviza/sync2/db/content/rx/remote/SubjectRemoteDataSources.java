/*
 * Builds a share payload from local data and uploads it to the server. uploadSharedCards first
 * collects the current user's DNS id, the chosen subject's content, the cards of the session
 * identified by dnsId and the units those cards belong to. Each kind goes into its own map keyed
 * by entity id and is set on a ShareCardModel. The model is then sent through the REST client, and
 * the result is reduced to a boolean.
 */
package de.obviza.sync2.db.content.rx.remote;

import android.text.TextUtils;

import de.obviza.sync2.db.content.ContentDAOFactory;
import de.obviza.sync2.db.content.entity.CardEntity;
import de.obviza.sync2.dto.CardContent;
import de.obviza.sync2.dto.SubjectContent;
import de.obviza.sync2.dto.UnitContent;
import de.obviza.sync2.manager.UserManager;
import de.obviza.sync2.request.Response;
import de.obviza.sync2.request.RestClientHelper;
import de.obviza.sync2.service.exception.SyncException;
import de.obviza.sync2.ui.share_content.model.ShareCardModel;

import java.util.HashMap;
import java.util.List;

public class SubjectRemoteDataSources {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static SubjectRemoteDataSources INSTANCE = null;

    private SubjectRemoteDataSources() {
    }

    public static SubjectRemoteDataSources getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SubjectRemoteDataSources();
        }
        return INSTANCE;
    }

    public boolean uploadSharedCards(String dnsId, String subjectId){

        ShareCardModel shareCardModel = new ShareCardModel();
        HashMap<String , SubjectContent> subjectContentHashMap = new HashMap<>();
        HashMap<String , UnitContent> unitContentHashMap = new HashMap<>();
        HashMap<String , CardContent> cardContentHashMap = new HashMap<>();

        shareCardModel.setUserId(UserManager.getInstance().getUser().getUserDnsId());

        SubjectContent subjectContent = ContentDAOFactory.getSubjectDAO().getById(subjectId).getSubjectContent();
        subjectContentHashMap.put(subjectId, subjectContent);
        shareCardModel.setSubjects(subjectContentHashMap);

        List<CardEntity> cardEntityList = ContentDAOFactory.getCardDAO().getCardsFromSession(dnsId);
        CardEntity cardEntity;
        for (int i = 0; i < cardEntityList.size(); i ++) {
            cardEntity = cardEntityList.get(i);
            cardContentHashMap.put(cardEntity.getId() , cardEntity.getCardContent());
            // Units are keyed by id, so a unit shared by several cards appears once in the
            // payload; a session without cards still uploads, with empty card and unit maps.
            unitContentHashMap.put(cardEntity.getUnit().getId(), cardEntity.getUnit().getUnitContent());
        }
        shareCardModel.setUnits(unitContentHashMap);
        shareCardModel.setCards(cardContentHashMap);

        try {
            Response response = RestClientHelper.getRestClientInstance().uploadSharedCard(shareCardModel, dnsId);
            // Success means the reply content equals "Saved"; a null response, null content or any
            // other text yields false.
            if (response != null && response.getReplyContent() != null) {
                return TextUtils.equals((String) response.getReplyContent(), "Saved");
            }else {
                return false;
            }
        } catch (SyncException e) {
            e.printStackTrace();
        }

        return false;
    }



}
