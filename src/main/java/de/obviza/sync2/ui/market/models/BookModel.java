/*
 * Pairs one stored book entity with the shop subjects offered for it. The book is fixed at
 * construction, while the subject list starts empty and can only be replaced as a whole.
 */
package de.obviza.sync2.ui.market.models;

import java.util.ArrayList;
import java.util.List;

import de.obviza.sync2.db.shop.entity.BookEntity;
import de.obviza.sync2.db.shop.entity.ShopSubjectEntity;

/**
 * A shop book with the subjects it offers.
 */
public class BookModel {

    private final BookEntity bookEntity;
    private List<ShopSubjectEntity> subjects = new ArrayList<>();

    public BookModel(BookEntity bookEntity) {
        this.bookEntity = bookEntity;
    }

    public BookEntity getBookEntity() {
        return bookEntity;
    }

    public List<ShopSubjectEntity> getSubjects() {
        return subjects;
    }

    public void setSubjects(List<ShopSubjectEntity> subjects) {
        this.subjects = subjects;
    }
}
