/*
 * UI-facing view of a document manager. It exposes the type, the document, the attachments, the
 * owning container and the expenses, and it adds or deletes expenses through can/do pairs.
 * Validation takes a Context and an errorInfo and returns a boolean, and doSave reports failures
 * only through its errorInfo.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import androidx.annotation.IntDef;

import com.renvalor.commoninterfaces.adapters.IUniqueIdentifiable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.zinterfaces.dms.IZDmsEntryContainer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

public interface IHTRDocumentManagerUI extends IUniqueIdentifiable {

    @Type
    int getType();

    /**
     * With SOURCE retention this IntDef exists only for compile-time lint checks on getType and is
     * absent at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({
        TYPE_TRAVEL,
        TYPE_DRAFT,
        TYPE_TEMPLATE,
        TYPE_EXPENSE,
    })
    @interface Type {}

    /**
     * The values start at 1, so 0 or any other unlisted int is outside the declared set.
     */
    int TYPE_TRAVEL = 1;
    int TYPE_DRAFT = 2;
    int TYPE_TEMPLATE = 3;
    int TYPE_EXPENSE = 4;

    boolean canChange();
    IZDmsEntryContainer getAttachments();
    IHTRDocumentUI getDocument();
    boolean hasPrepaidExpense();
    boolean hasAttachmentsManagement();
    boolean allowMultipleExpenses();
    IHTRDocumentManagerContainer getContainer();
    IHTRExpenseUI getExpense(String expenseId);
    List<? extends IHTRExpenseUI> getExpenses();
    boolean canAddExpense();
    IHTRExpenseUI doAddExpense(errorInfo err);

    /**
     * The extra flag lets the same expense be judged differently when the manager is handled as a
     * single expense.
     */
    boolean canDeleteExpense(IHTRExpenseUI expMgr, boolean forSingleExpense);
    boolean doDeleteExpense(IHTRExpenseUI expMgr, errorInfo err);

    boolean validate(Context ctx, errorInfo err);
    void doSave(errorInfo err);
    String getNickname();

}
