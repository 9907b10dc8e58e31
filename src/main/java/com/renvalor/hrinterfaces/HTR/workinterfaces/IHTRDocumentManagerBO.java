/*
 * Business object behind a travel, draft, template or expense document. It adds identity, change
 * tracking, persistence and copy and delete operations to the UI view it extends. Operations come
 * in pairs: a can or may check that guards the matching do call, and do calls that report failures
 * through the errorInfo passed in.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import android.content.Context;

import com.renvalor.commoninterfaces.adapters.IDiffUtilsTarget;
import com.renvalor.commoninterfaces.adapters.IFilterable;
import com.renvalor.commonobjects.error.errorInfo;
import com.renvalor.hrinterfaces.IHRBidirectionalErrors;

public interface IHTRDocumentManagerBO extends IHTRDocumentManagerUI, IDiffUtilsTarget<IHTRDocumentManagerBO>, IHRBidirectionalErrors, IFilterable, IHTRLinkedTransactionObject {

    IHTRDocumentManagerIdent getKey();
    IHTRDocumentManagerBO getSourceTemplate();
    boolean hasLocalChanges();
    boolean isServerPersistent();
    boolean canCopyAsTemplate();
    IHTRDocumentManagerBO doCopyAsTemplate(String titolo, errorInfo err);
    String getSummaryTitle(Context ctx);
    boolean canDeleteManager();
    void doDeleteManager(errorInfo err);
    void doSaveManager(errorInfo err);
    void doCompleteLoadData(errorInfo err);
    boolean mayUserSaveDraft();
    /**
     * Unlike mayUserSaveDraft, this check takes a Context and an errorInfo, so it can explain
     * through err why the draft cannot be saved.
     */
    boolean canUserSaveDraft(Context ctx, errorInfo err);
    boolean canUserDeleteDraft();
    void doUserSaveDraft(errorInfo err);
    void doUserDeleteDraft(errorInfo err);

    /**
     * Compares with another instance like
     * {@code #getKey().equals(rhs.getKey())}
     * */
    @Override
    boolean equals(Object rhs);

}
