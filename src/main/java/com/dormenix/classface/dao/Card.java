/*
 * Maps one student card to its owner in a greenDAO table and supplies WHERE-clause fragments for
 * looking rows up by owner id or card number.
 */
package com.dormenix.classface.dao;

import com.dormenix.classface.dao.dao.CardDao;
import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 学生卡实体类
 */
@Entity
public class Card {

    /**
     * Card state codes kept in cardStatus; the field is a plain int, so values outside 0 to 3 are
     * not rejected.
     */
    public static final int NOT_BINDING = 0;//未绑定
    public static final int HAS_USED = 1;//已绑定
    public static final int EXPIRE = 2;//已挂失
    public static final int DISCARD = 3;//已作废

    /**
     * Each fragment takes one ? argument and uses the generated column names, so it follows any
     * column rename. The query-by-id form reuses this same owner-id clause.
     */
    public static final String SQL_DELETE_BY_ID = CardDao.Properties.ParentId.columnName + " = ?";
    public static final String SQL_QUERY_BY_ID = SQL_DELETE_BY_ID;
    public static final String SQL_QUERY_BY_CARDNUMBER = CardDao.Properties.CardNumber.columnName + " = ?";

    /**
     * parentId is the primary key, so each owner id has at most one card row.
     */
    @Id
    private String parentId; // 所属人id
    private String cardNumber; // 卡号
    private int cardStatus; // 卡状态 0：未绑定 1：已绑定 2：已挂失 3：已作废

    public Card(String parentId, String cardNumber, int cardStatus) {
        this.parentId = parentId;
        this.cardNumber = cardNumber;
        this.cardStatus = cardStatus;
    }

    public Card() {
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public void setCardNumber(String cardNumber) {
        this.cardNumber = cardNumber;
    }

    public int getCardStatus() {
        return cardStatus;
    }

    public void setCardStatus(int cardStatus) {
        this.cardStatus = cardStatus;
    }

}
