package com.renvalor.hruilib.GTL.views;

import android.content.Context;
import android.util.AttributeSet;

import com.renvalor.hrobjects.GTL.HREntitiesMgr;
import com.renvalor.hrobjects.GTL.HREntitiesTuple;
import com.renvalor.hrobjects.GTL.HRModuleConfigGTL;
import com.renvalor.hruilib.apps.views.HREntityTupleView;

/** The entity tuple of a GTL module: its entities come from the tuple's module configuration. */
public class HREntityGTLTupleView extends HREntityTupleView {

  public HREntityGTLTupleView(Context context) {
    super(context);
  }

  public HREntityGTLTupleView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public HREntityGTLTupleView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /** The tuple given to setTuple, an HREntitiesTuple. */
  public HREntitiesTuple getTuple() {
    return (HREntitiesTuple) tuple;
  }

  @Override
  protected HREntitiesMgr getEntitiesMgr() {
    return ((HRModuleConfigGTL) tuple.getModule().getModuleConfig()).getEntitiesManager();
  }
}
