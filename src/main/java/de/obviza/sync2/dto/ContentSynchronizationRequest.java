/*
 * Describes a content synchronization query: the subjects and class names to fetch, the revision
 * to start from, an optional timeout and a QueryMode that selects which changes come back. The
 * user constructor picks the mode, while the no-argument constructor leaves every field null for
 * the setters to fill.
 */
package de.obviza.sync2.dto;

import de.obviza.sync2.db.common.entity.UserEntity;

import java.util.Set;

public class ContentSynchronizationRequest extends BaseContentBusinessObject {

    private Set<String> subjectIds;
    private Set<String> classNames;
    private String revisionFrom;
    /**
     * Boxed, so it stays null until a timeout is set.
     */
    private Long timeoutMilliseconds;
    private QueryMode queryMode;

    public enum QueryMode {
        ALSO_GET_MY_SIDE_EFFECT_CHANGES,
        ONLY_GET_PUBLISHER_AND_MIGRATION_CHANGES,
        ONLY_GET_OTHER_CLIENT_CHANGES
        ;
    }

    public ContentSynchronizationRequest() {
    }

    /**
     * Users for whom hasSync2Cloud() is true get ALSO_GET_MY_SIDE_EFFECT_CHANGES and all others
     * get ONLY_GET_PUBLISHER_AND_MIGRATION_CHANGES. ONLY_GET_OTHER_CLIENT_CHANGES can only come
     * from setQueryMode. The user must not be null.
     */
    public ContentSynchronizationRequest(UserEntity user) {
        if (user.hasSync2Cloud()) {
            this.queryMode = QueryMode.ALSO_GET_MY_SIDE_EFFECT_CHANGES;
        } else {
            this.queryMode = QueryMode.ONLY_GET_PUBLISHER_AND_MIGRATION_CHANGES;
        }
    }

    public Set<String> getClassNames() {
        return classNames;
    }

    public void setClassNames(Set<String> classNames) {
        this.classNames = classNames;
    }

    public String getRevisionFrom() {
        return revisionFrom;
    }

    public void setRevisionFrom(String revisionFrom) {
        this.revisionFrom = revisionFrom;
    }


    public Set<String> getSubjectIds() {
        return subjectIds;
    }

    public void setSubjectIds(Set<String> subjectIds) {
        this.subjectIds = subjectIds;
    }


    public Long getTimeoutMilliseconds() {
        return timeoutMilliseconds;
    }

    public void setTimeoutMilliseconds(Long timeoutMilliseconds) {
        this.timeoutMilliseconds = timeoutMilliseconds;
    }

    public QueryMode getQueryMode() {
        return queryMode;
    }

    public void setQueryMode(QueryMode queryMode) {
        this.queryMode = queryMode;
    }
}
