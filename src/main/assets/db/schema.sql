-- Tables of the local database, created on first open (DbContext). Dates are integers yyyymmdd,
-- times seconds from midnight, date-times yyyymmdd * 100000 + seconds, booleans 0/1.

create table sync_levels (db_name text primary key, sync_level integer not null);

create table users (user_id integer primary key, user_name text collate nocase, img_dms_id integer,
  sync_stamp integer);

create table post_login_info_logs (user_id integer, section integer, row_nr integer, log_datetime integer,
  log_text text, primary key (user_id, section, row_nr));

create table cities (country_id text, city_id text, description text, region_id text, province_id text,
  start_date integer, end_date integer, sync_stamp integer, primary key (country_id, city_id));

create table subjects (company_id text, subject_id text, surname text, name text, user_id integer,
  photo_dms_id integer, sync_stamp integer, primary key (company_id, subject_id));

create table subject_related (company_id text, subject_id text, row_nr integer, last_name text, first_name text,
  national_identifier text, sex integer, birth_date integer, relation_type_id text, relation_type_desc text,
  sync_stamp integer, primary key (company_id, subject_id, row_nr));

create table user_notifications (user_id integer, item_nr integer, item_title text, item_date integer,
  item_text text, item_level, is_read integer, send_status, sync_stamp integer, primary key (user_id, item_nr));

create table arrear_errors (company_id text, emp_id text, item_date integer, infos text, has_warnings integer,
  has_errors integer, sync_stamp integer, primary key (company_id, emp_id, item_date));

create table expense_types_htr_reasons (company_id text, type_id text, reason_company_id text,
  reason_selection_tag text, reason_module_id text, reason_process_id text, reason_id text, sync_stamp integer,
  primary key (company_id, type_id, reason_company_id, reason_selection_tag, reason_module_id, reason_process_id,
  reason_id));

create table expense_types_htr_contractual_treatments (company_id text, type_id text,
  contractual_treatment_company_id text, contractual_treatment_id text, sync_stamp integer,
  primary key (company_id, type_id, contractual_treatment_company_id, contractual_treatment_id));

create table car_booking_requests (req_year integer, req_number integer, sbj_company_id text, subject_id text,
  company_id text, car_id text, pickup_date integer, pickup_time integer, pickup_garage_id text, return_date integer,
  return_time integer, return_garage_id text, notes text, ref_personal_phone text, passenger_1_name text,
  passenger_2_name text, passenger_3_name text, passenger_4_name text, req_mode, req_status, reservation_id integer,
  car_type_id text, req_notes text, country_id text, city_id text, sync_stamp integer, local_modified integer,
  server_crc integer, primary key (req_year, req_number));

-- end_date of an open employment is a far date (ranges need both ends).
create table employees (company_id text, emp_id text, sbj_company_id text, subject_id text, start_date integer,
  end_date integer, sync_stamp integer, primary key (company_id, emp_id));

-- local_file: path of the downloaded payload under the DMS files folder, empty until then.
create table dms_documents (dms_id integer, user_id integer, local_file text, to_download integer,
  primary key (dms_id, user_id));

-- Send queue (HRQueueTask): saved web-service calls of a site user, run by HRQueueService.
create table queue_tasks (row_id integer primary key autoincrement, task_type text, user_name text collate nocase,
  priority integer, status integer, retries integer, enqueue_datetime integer, not_before integer, last_run integer,
  last_info text, important_message integer, end_notification integer, parameters text);

-- Stamps (HRStampData): stamp_type 1 attendance, 2 production, send_status as IZTask.TaskStatus (0 = to send).
create table stamps (stamp_id integer primary key autoincrement, user_name text collate nocase, user_id integer,
  stamp_type integer,
  company_id text, emp_id text, direction integer, stamp_datetime integer, timezone_offset text, stamp_date integer,
  cause_id text, datetime_validated integer, position_tag_id text, coordinates text, prod_operation text,
  prod_mode text, prod_tanda integer, prod_qty_worked real, prod_qty_discarded real, prod_notes text, entities text,
  stamp_source integer, send_status integer, send_info text);
create index stamps_emp on stamps (company_id, emp_id, stamp_datetime);

-- Scheduling (HUT): the user's configuration (planning_type: ordinal of HRPlanningType, -1 none) and planned days.
create table hut_user_config (user_id integer primary key, planning_type integer, sync_stamp integer);
create table hut_shifts (company_id text, emp_id text, ref_date integer, shift_id text, description text,
  start_time text, end_time text, rest_shift integer, sync_stamp integer, primary key (company_id, emp_id, ref_date));

-- Audit (HAU) tables, replaced whole by HRWS_HAU_GetTables; ws_crcs: CRC of the last data of a CRC web service.
create table hau_user_config (user_id integer primary key, company_id text, auditor_id text);
create table hau_audit_models (company_id text, model_id text, description text, model_type text, version integer,
  primary key (company_id, model_id));
create table ws_crcs (user_id integer, ws_name text, crc integer, primary key (user_id, ws_name));

-- HR-Workflow requests of the user (approver 0) or to approve (approver 1); status is the server's HR code.
create table hrw_requests (user_id integer, approver integer, request_year integer, request_nr integer,
  company_id text, emp_id text, request_type text, description text, start_date integer, end_date integer,
  status text, sync_stamp integer, primary key (user_id, approver, request_year, request_nr));

-- Course session parts the user runs; part_status 0 planned, 1 in progress, 2 done.
create table course_session_parts (user_id integer, session_id integer, part_nr integer, course_id text,
  course_desc text, part_date integer, start_time text, end_time text, location text, part_status integer,
  sync_stamp integer, primary key (user_id, session_id, part_nr));
