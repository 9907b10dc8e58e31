/*
 * Wraps employee identifiers in protobuf form and turns them into a "pTARGETS" string parameter
 * for three web service requests. The factories convert an IHREmpIdentList through
 * HREmpIdentWrapper.factoryFromEmpIdent. An empty source list, or targets that are not in
 * Employees mode, produce the no-argument instance, which holds one wrapper around a null proto.
 * Each getParameterInjector method places getProtoArray() in its own service-specific message and
 * hands it to the shared private helper. That helper serializes the message unless the inherited
 * isEmpty() reports true, in which case the parameter value is an empty string.
 */
package com.renvalor.hrobjects;

import com.google.protobuf.GeneratedMessageV3;
import com.renvalor.commonobjects.exceptions.IllegalConditionException;
import com.renvalor.hrinterfaces.IHREmpIdent;
import com.renvalor.hrinterfaces.IHREmpIdentList;
import com.renvalor.hrobjects.HRW.HRTargetsHRW;
import com.renvalor.hrprotobuf.HrEmployee;
import com.renvalor.hrprotobuf.erm.HrWsErmGetPositions;
import com.renvalor.hrprotobuf.gtl.HrWsGtlGetReasonsTmw;
import com.renvalor.hrprotobuf.gtl.HrWsGtlGetRequestsAllowanceTmw;
import com.renvalor.zinterfaces.parametersinjectors.IParameterInjector;
import com.renvalor.zobjects.parametersinjectors.StringParameterInjector;
import com.renvalor.zobjects.webservices.ObjectListParameterProtobuf;
import com.renvalor.zobjects.webservices.ProtobufUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HREmpIdentListProtobuf extends ObjectListParameterProtobuf<HREmpIdentWrapper, HrEmployee.HREmployeeIdent> {

    public HREmpIdentListProtobuf(List<HREmpIdentWrapper> list) {
        super(list);
    }

    /**
     * The single wrapper reaches the base class as an immutable one-element list.
     */
    public HREmpIdentListProtobuf(HREmpIdentWrapper protoWrapper) {
        this(Collections.singletonList(protoWrapper));
    }

    public HREmpIdentListProtobuf() {
        // Uses one wrapper whose proto is null, instead of an empty list.
        super(new HREmpIdentWrapper((HrEmployee.HREmployeeIdent) null));
    }

    public static HREmpIdentListProtobuf factory(IHREmpIdentList list) {
        List<HREmpIdentWrapper> wrappers = new ArrayList<>();
        for (IHREmpIdent empIdent : list.getEmpIdents())
            wrappers.add(HREmpIdentWrapper.factoryFromEmpIdent(empIdent));

        // An empty source goes to the no-argument constructor rather than passing an empty list to
        // the base class.
        return wrappers.size() > 0 ? new HREmpIdentListProtobuf(wrappers) : new HREmpIdentListProtobuf();
    }

    public static HREmpIdentListProtobuf factoryFromTargets(HRTargetsHRW targets) {
        // Only Employees mode carries identifiers; every other mode gets the no-argument instance.
        switch (targets.getMode()) {
            case Employees:
                return factory(targets.getEmpIdentList());
            default:
                return new HREmpIdentListProtobuf();
        }
    }

    /**
     * Collects every wrapper's proto into one HREmployeeIdentList message.
     */
    public HrEmployee.HREmployeeIdentList getProto() {
        return HrEmployee.HREmployeeIdentList.newBuilder().addAllEmployees(getProtoArray()).build();
    }

    /**
     * A serialization failure is reported through IllegalConditionException.throwNew with the
     * original message. An empty list skips serialization and sends an empty string under the same
     * "pTARGETS" tag.
     */
    private IParameterInjector getParameterInjector(GeneratedMessageV3 protoMessage) {
        String serialized = "";
        if (!isEmpty()) {
            try {
                serialized = ProtobufUtils.serialize(protoMessage, false);
            } catch (Exception e) {
                IllegalConditionException.throwNew(e.getMessage());
            }
        }
        return new StringParameterInjector().setParamTag("pTARGETS").setParam(serialized);
    }

    /**
     * Each service expects its own targets message type, so this method and the two below wrap the
     * same employee protos in a different builder before the shared serialization.
     */
    public IParameterInjector getParameterInjectorGetReasonsTMW() {
        HrWsGtlGetReasonsTmw.GetReasonsTargets participants = HrWsGtlGetReasonsTmw.GetReasonsTargets.newBuilder()
                .addAllEmployees(getProtoArray()).build();
        return getParameterInjector(participants);
    }

    public IParameterInjector getParameterInjectorGetRequestAllowanceTMW() {
        HrWsGtlGetRequestsAllowanceTmw.GetRequestsAllowanceTargets participants = HrWsGtlGetRequestsAllowanceTmw.GetRequestsAllowanceTargets.newBuilder()
                .addAllEmployees(getProtoArray()).build();
        return getParameterInjector(participants);
    }

    public IParameterInjector getParameterInjectorGetPositionsERM() {
        HrWsErmGetPositions.ERMGetPositionsTargets participants = HrWsErmGetPositions.ERMGetPositionsTargets.newBuilder()
                .addAllEmployees(getProtoArray()).build();
        return getParameterInjector(participants);
    }
}
