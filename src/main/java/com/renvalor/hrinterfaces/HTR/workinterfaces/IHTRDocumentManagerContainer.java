/*
 * Selectable owner of a list of document managers. It offers can/do pairs to create a manager,
 * attach or detach an existing one, and delete one, with failures reported through errorInfo.
 */
package com.renvalor.hrinterfaces.HTR.workinterfaces;

import com.renvalor.commoninterfaces.adapters.ISelectableItem;
import com.renvalor.commonobjects.error.errorInfo;

import java.util.List;

public interface IHTRDocumentManagerContainer extends ISelectableItem {

    List<? extends IHTRDocumentManagerBO> getDocumentManagers();
    boolean canAddDocumentManager();
    IHTRDocumentManagerBO doAddDocumentManager(errorInfo err);
    boolean canAttachDocumentManager(IHTRDocumentManagerBO doc);
    IHTRDocumentManagerBO doAttachDocumentManager(IHTRDocumentManagerBO doc, errorInfo err);
    boolean canDeleteDocumentManager(IHTRDocumentManagerBO doc);
    boolean canDetachDocumentManager(IHTRDocumentManagerBO doc);
    /**
     * Deleting returns only a success flag, while attaching and detaching return the resulting
     * manager.
     */
    boolean doDeleteDocumentManager(IHTRDocumentManagerBO doc, errorInfo err);
    IHTRDocumentManagerBO doDetachDocumentManager(IHTRDocumentManagerBO doc, errorInfo err);

    /**
     * Unlike the other mutators here, this one has no can check and takes no errorInfo.
     */
    void replaceDocumentManager(IHTRDocumentManagerBO doc);
}
