/*
 * Plain data tree of permission flags: the outer object holds one group per feature area, and most
 * groups wrap the shared List type of view and select booleans plus a ViewOrg scope of
 * organization ids. The source and client groups add an Edit type of edit flags. The trace group
 * swaps in TraceList, which repeats the list flags with client_ counterparts and scopes source and
 * client separately through ViewOrgTrace. No type has behavior; unset booleans read false and
 * unset references read null.
 */
package com.galvomex.agent.entity;

public class OrgPermission {

    /**
     * Spelled out as java.util.List because inside this class the bare name List means the nested
     * List type declared below.
     */
    public static class ViewOrg {
        public java.util.List<String> org_ids;
        public String org_name;
        public String current_org_id;
        public java.util.List<String> default_org_ids;
        public boolean if_agent;
    }

    public static class ViewOrgTrace {
        public ViewOrg source;
        public ViewOrg client;
    }

    public static class SourcePermission {
        /**
         * Resolves to the nested OrgPermission.List, so the same flag set is reused by the groups
         * that declare a list field of that type.
         */
        public List list;
        public Edit edit;
    }

    public static class ClientPermission {
        public List list;
        public Edit edit;
    }

    public static class List {
        public boolean select_department;
        public boolean agent_position;
        public boolean select_agent;
        public boolean view_department;
        public boolean view_agent;
        public ViewOrg view_org;
        public String view_org_x;
    }

    public static class Edit {
        public boolean edit_only;
        public boolean edit_open;
        public boolean edit_verify;
        public boolean edit_key;
        public boolean view_department;
        public boolean edit_agent;

    }

    public static class TracePermission {
        public TraceList list;
    }

    public static class TraceList {
        public boolean select_department;
        public boolean agent_position;
        public boolean select_agent;
        public boolean view_department;
        public boolean view_agent;
        public boolean client_agent_position;
        public boolean client_view_agent;
        public boolean client_view_department;
        public boolean client_select_department;
        public boolean client_select_agent;
        /**
         * Unlike List.view_org, this holds two ViewOrg scopes, one for the source side and one for
         * the client side.
         */
        public ViewOrgTrace view_org;
        public ViewOrg from_source_org;
    }

    public KeyPermission key_permission;
    public SourcePermission source_permission;
    public ClientPermission client_permission;
    public AttendancePermission attendance_apply_permission;
    public StatisticRadarPermission statistic_radar_permission;
    public TrackingCallPermission tracking_call_permission;
    public SchedulePermission schedule_permission;
    public OnlyPermission only_permission;
    public ContactPermission contact_permission;
    public TracePermission trace_permission;
    public TrailPermission trail_permission;
    public ReportErrorMessagePermission report_error_message_permission;


    public static class KeyPermission {
        public List list;
    }


    public static class AttendancePermission {
        public List list;
    }

    public static class StatisticRadarPermission {
        public List list;
    }

    public static class TrackingCallPermission {
        public List list;
    }

    public static class SchedulePermission {
        public List list;
    }

    public static class OnlyPermission {
        public List list;
    }

    public static class ContactPermission {
        public List list;
    }

    public static class TrailPermission {
        public List list;
    }

    public static class ReportErrorMessagePermission {
        public List list;
    }
}
