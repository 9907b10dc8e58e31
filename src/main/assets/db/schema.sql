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
  photo_dms_id integer, sync_stamp integer, mobile_phone text, primary key (company_id, subject_id));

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
  file_name text, primary key (dms_id, user_id));

create table htr_document_attachments (company_id text, emp_id text, manager_id integer, dms_id integer, primary
  key (company_id, emp_id, manager_id, dms_id));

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

-- Audit (HAU) tables, replaced whole by HRWS_HAU_GetTables, ws_crcs: CRC of the last data of a CRC web service.
create table hau_user_config (user_id integer primary key, company_id text, auditor_id text);
create table hau_audit_models (company_id text, model_id text, description text, model_type text, version integer,
  primary key (company_id, model_id));
create table ws_crcs (user_id integer, ws_name text, crc integer, primary key (user_id, ws_name));

-- HR-Workflow requests of the user (approver 0) or to approve (approver 1), status is the server's HR code.
create table hrw_requests (user_id integer, approver integer, request_year integer, request_nr integer,
  company_id text, emp_id text, request_type text, description text, start_date integer, end_date integer,
  status text, sync_stamp integer, primary key (user_id, approver, request_year, request_nr));

-- Course session parts the user runs, part_status 0 planned, 1 in progress, 2 done.
create table course_session_parts (user_id integer, session_id integer, part_nr integer, course_id text,
  course_desc text, part_date integer, start_time text, end_time text, location text, part_status integer,
  sync_stamp integer, primary key (user_id, session_id, part_nr));

create table user_company_communications (user_id integer, item_id integer, item_title text, item_date integer,
  payload_type integer, payload text, dms_id integer, img_url text, notification_status integer, is_read integer,
  is_archived integer, sync_stamp integer, primary key (user_id, item_id));

create table user_personal_documents (user_id integer, item_id integer, item_title text, item_date integer,
  payload_type integer, payload text, dms_id integer, img_url text, notification_status integer, is_read integer,
  is_archived integer, sync_stamp integer, primary key (user_id, item_id));

create table erm_check_answers (user_id integer, ref_date integer, status integer, send_datetime integer,
  sync_stamp integer, primary key (user_id, ref_date));

create table erm_company_configs (company_id text, enabled integer, disclaimer_dms_id integer, health_check_form blob,
  sync_stamp integer, primary key (company_id));

create table erm_user_configs (user_id integer, personal_documents_pin integer, organizational_folder_pin integer,
  company_folder_pin integer, sync_stamp integer, primary key (user_id));

create table erm_employee_configs (company_id text, emp_id text, geofence_check integer, geofence_warning integer,
  nfc_read integer, time_check integer, sync_stamp integer, primary key (company_id, emp_id));

create table employee_geofences (company_id text, emp_id text, geofence_company_id text, geofence_id text,
  description text, notes text, geo_type integer, latitude real, longitude real, distance real, latitude_min real,
  latitude_max real, longitude_min real, longitude_max real, nfc_tag_id text, stamp_direction_value integer,
  stamp_type_value integer, sync_stamp integer, primary key (company_id, emp_id, geofence_company_id, geofence_id));

create table employee_stations (company_id text, emp_id text, terminal_group_id text, station_id text,
  description text, device_type text, sync_stamp integer,
  primary key (company_id, emp_id, terminal_group_id, station_id));

create table gtl_user_config (user_id integer primary key, allow_tsh integer, allow_tmw integer,
  multi_stamp_manager integer, hide_stamps integer, sync_stamp integer);

create table gtl_company_config (company_id text primary key, allow_stamp_prod_start integer,
  allow_stamp_prod_end integer, allow_stamp_prod_genericend integer, allow_stamp_prod_qty_worked integer,
  allow_stamp_prod_qty_discarded integer, allow_stamp_tanda_enter integer, allow_stamp_tanda_exit integer,
  allow_stamp_tanda_prod_start integer, allow_stamp_tanda_prod_end integer, allow_stamp_tanda_prod_genericend integer,
  stamp_tanda_mode_prod_start integer, stamp_tanda_mode_prod_end integer, stamp_tanda_mode_prod_genericend integer,
  allow_entities_only_by_qrcode integer, allow_prefill_entities_prod_end integer, allow_unknown_nfc integer,
  allow_multi_qrcode integer, allow_entity_reasons_forced integer, multi_classic_enabled integer,
  multi_quick_enabled integer, tolerance_minutes integer, check_stamp_enter_after_exit integer,
  check_stamp_exit_after_enter integer, sync_stamp integer);

create table gtl_employee_config (company_id text, emp_id text, allow_sad integer, timesheet_duration text,
  has_reasons integer, alert_draft_lower integer, alert_draft_greater integer, alert_send_lower integer,
  alert_send_greater integer, ordinary_hours_mode integer, overtime_hours_mode integer, hours_rounding integer,
  has_daily_notes integer, double_events integer, check_overlaps integer, default_ordinary_reason text,
  default_overtime_reason text, sync_stamp integer, primary key (company_id, emp_id));

create table gtl_common_config (company_id text primary key, qr_has_check_code integer,
  qr_check_code_separator text, qr_format integer, qr_has_descriptions integer, qr_field_separator text,
  sync_stamp integer);

create table gtl_entity_types (company_id text, section_id text, entity_type text, row_order integer,
  description text, mandatory integer, check_validity integer, autofill integer, parent_type text,
  qty_sources text, sync_stamp integer, primary key (company_id, section_id, entity_type));

create table gtl_entity_favourites (user_id integer, module_code text, section_id text, company_id text,
  nickname text collate nocase, entity_codes text, sync_stamp integer,
  primary key (user_id, module_code, section_id, company_id, nickname));

create table gtl_entities (company_id text, entity_type_id text, entity_value text, description text,
  start_date integer, end_date integer, sync_stamp integer, primary key (company_id, entity_type_id, entity_value));

create table gtl_entities_id_tags (company_id text, token_type text, id_tag text, emp_id text, start_date integer,
  end_date integer, entity_1 text, entity_2 text, entity_3 text, entity_4 text, entity_5 text, entity_6 text,
  sync_stamp integer, primary key (company_id, token_type, id_tag, emp_id));

create table gtl_company_quantities (company_id text, quantity_id text, description text, unit text,
  enabled_tsh integer, sync_stamp integer, primary key (company_id, quantity_id));

create table gtl_tmw_company_config (company_id text primary key, diary_request_duration text, start_day integer,
  quantity_mode integer, show_attendance_stamps integer, show_justifications_anomalies integer,
  show_other_offices integer, show_employee_totals integer, show_not_assigned_totals integer,
  show_other_absences integer, sync_stamp integer);

create table gtl_tmw_entity_types (company_id text, entity_type text, description text, is_diary integer,
  sync_stamp integer, primary key (company_id, entity_type));

create table gtl_tmw_balances (company_id text, type_id text, start_date integer, end_date integer, ent_1 text,
  ent_2 text, ent_3 text, ent_4 text, ent_5 text, ent_6 text, minute integer, sync_stamp integer,
  primary key (company_id, type_id, start_date, end_date, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6));

create table gtl_tmw_arrears (company_id text, emp_id text, item_date integer, ent_1 text, ent_2 text, ent_3 text,
  ent_4 text, ent_5 text, ent_6 text, start_date integer, end_date integer, minute integer, local_modified integer,
  sync_stamp integer, primary key (company_id, emp_id, item_date, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6));

create table gtl_entities_wf_groups (company_id text, entity_type_id text, entity_value text, wf_module_id text,
  process_id text, group_id text, sync_stamp integer,
  primary key (company_id, entity_type_id, entity_value, wf_module_id));

create table workflow_groups (wf_module_id text, process_id text, group_id text, description text, sync_stamp integer,
  primary key (wf_module_id, process_id, group_id));

create table gtl_employee_reasons (company_id text, emp_id text, reason_id text, description text, usage text,
  sync_stamp integer, primary key (company_id, emp_id, reason_id));

create table gtl_employee_entity_reasons (company_id text, emp_id text, entity_type_id text, entity_value text,
  reason_id text, description text, usage text, sync_stamp integer,
  primary key (company_id, emp_id, entity_type_id, entity_value, reason_id));


-- HTR (travels and expenses) and HCF (car fleet), with the shared lookups they read

create table htr_car_models (company_id text, car_type_id text, car_model_id text, description text, start_date
  integer, end_date integer, sync_stamp integer, primary key (company_id, car_type_id, car_model_id));

create table htr_car_types (company_id text, car_type_id text, description text, enabled integer, sync_stamp
  integer, primary key (company_id, car_type_id));

create table htr_advance_supply_modes (company_id text, supply_mode_id text, description text, sync_stamp integer,
  primary key (company_id, supply_mode_id));

create table htr_banned_currencies (company_id text, currency_id text, sync_stamp integer, primary key (company_id,
  currency_id));

create table htr_company_configs (company_id text, new_expense_report_start_date integer,
  new_expense_report_end_date integer, new_expense_report_date_auto_fill_mode integer,
  new_expense_report_date_month_day_limit integer, sync_stamp integer, primary key (company_id));

create table htr_document_types (company_id text, type_id text, description text, sync_stamp integer, primary key
  (company_id, type_id));

create table htr_financial_transaction_types (company_id text, type_id text, description text, sync_stamp integer,
  primary key (company_id, type_id));

create table htr_travel_services (company_id text, travel_service_id text, description text, sync_stamp integer,
  primary key (company_id, travel_service_id));

create table htr_contractual_treatments (company_id text, contractual_treatment_id text, description text,
  sync_stamp integer, primary key (company_id, contractual_treatment_id));

create table htr_credit_cards (company_id text, credit_card_id text, emp_company_id text, emp_id text, description
  text, payment_type_company_id text, payment_type_id text, start_date integer, end_date integer, sync_stamp
  integer, primary key (company_id, credit_card_id, emp_company_id, emp_id));

create table htr_employee_histories (company_id text, emp_id text, row_nr integer, start_date integer, end_date
  integer, selection_tag_expense text, selection_tag_travel text, default_contractual_treatment_id text,
  default_reason_id text, can_new_expense integer, enable_date_range_expense_auto_fill integer,
  default_departure_location integer, home_address_city_id text, home_address_country_id text,
  branch_office_city_id text, branch_office_country_id text, allow_repeated_expense_report_per_month integer,
  sync_stamp integer, primary key (company_id, emp_id, row_nr));

create table htr_expense_types (company_id text, type_id text, emp_company_id text, emp_id text, description text,
  is_allowed integer, has_editable_type_doc integer, default_document_type text, has_fixed_amount integer,
  has_detection integer, view_order integer, sync_stamp integer, primary key (company_id, type_id, emp_company_id,
  emp_id));

create table htr_payment_types (company_id text, type_id text, emp_company_id text, emp_id text, description text,
  is_allowed integer, sync_stamp integer, primary key (company_id, type_id, emp_company_id, emp_id));

create table htr_reasons (company_id text, selection_tag text, module_id text, process_id text, reason_id text,
  description text, contractual_treatment_id text, allow_travel_only_expense integer, sync_stamp integer, primary
  key (company_id, selection_tag, module_id, process_id, reason_id));

create table htr_refund_types (company_id text, refund_type_id text, description text, sync_stamp integer, primary
  key (company_id, refund_type_id));

create table htr_suppliers (company_id text, supplier_id text, description text, country_id text, sync_stamp
  integer, primary key (company_id, supplier_id));

create table htr_user_configs (user_id integer, work_is_configured integer, is_approver_travel integer,
  is_approver_expense integer, invoice_addr_country_id text, invoice_addr_city_id text, invoice_addr_address text,
  invoice_addr_street_nr text, invoice_addr_zip_code text, invoice_company_desc text, invoice_fiscal_code text,
  invoice_pec_mail text, invoice_sdi_code text, invoice_vat_number text, qr_image_dms_id integer, sync_stamp
  integer, primary key (user_id));

create table htr_vat_rates (company_id text, vat_rate_id text, description text, rate real, sync_stamp integer,
  primary key (company_id, vat_rate_id));

create table htr_biohazard_levels (company_id text, level_id text, description text, start_date integer, end_date
  integer, sync_stamp integer, primary key (company_id, level_id));

create table htr_credit_card_trans (company_id text, credit_card_id text, transaction_id text, emp_company_id text,
  emp_id text, ref_date integer, acc_date integer, description text, amount real, currency_id text, domestic_amount
  real, domestic_currency_id text, location text, notes text, document_type_id text, dms_id integer, linked_type
  integer, linked_id text, may_link_travel integer, may_link_expense integer, sync_stamp integer, primary key
  (company_id, credit_card_id, transaction_id));

create table htr_employee_acc_ref_defaults (company_id text, emp_id text, history_row_nr integer, reason_id text,
  start_date integer, end_date integer, sync_stamp integer, primary key (company_id, emp_id, history_row_nr,
  reason_id));

create table htr_employee_assigned_cars (company_id text, emp_id text, row_nr integer, start_date integer, end_date
  integer, license_plate text, description text, sync_stamp integer, primary key (company_id, emp_id, row_nr));

create table htr_report_heads (company_id text, emp_id text, report_id text, ref_year integer, ref_month integer,
  description text, is_canceled integer, sync_stamp integer, primary key (company_id, emp_id, report_id));

create table currencies (currency_id text, description text, sync_stamp integer, primary key (currency_id));

create table company_currencies (company_id text, start_date integer, end_date integer, currency_id text,
  sync_stamp integer, primary key (company_id, start_date));

create table employee_histories (company_id text, emp_id text, row_nr integer, start_date integer, end_date
  integer, sync_stamp integer, primary key (company_id, emp_id, row_nr));

create table customer_offices (company_id text, customer_id text, office_id text, description text, start_date
  integer, end_date integer, htr_enabled integer, sync_stamp integer, primary key (company_id, customer_id,
  office_id));

create table countries (country_id text, description text, iso2 text, iso3 text, sync_stamp integer, primary key
  (country_id));

create table hcf_cars (company_id text, car_id text, car_name text, license_plate text, photo_dms_id integer,
  sync_stamp integer, primary key (company_id, car_id));

create table car_booking_request_attachments (req_year integer, req_number integer, dms_id integer,
  inferred_datetime integer, sync_stamp integer, primary key (req_year, req_number, dms_id));

create table car_booking_reservations (reservation_id integer, sbj_company_id text, subject_id text, company_id
  text, car_id text, pickup_datetime integer, pickup_garage_id text, return_datetime integer, return_garage_id
  text, country_id text, city_id text, passengers text, has_attachments integer, req_status text, sync_stamp integer,
  primary key (reservation_id));

create table hcf_user_assigned_cars (user_id integer, row_nr integer, company_id text, car_id text, start_date
  integer, end_date integer, sync_stamp integer, primary key (user_id, row_nr));

create table hcf_garages (garage_id text, company_id text, description text, address text, sync_stamp integer,
  primary key (garage_id));

create table hcf_garage_user_availability (user_id integer, source integer, garage_id text, sync_stamp integer,
  primary key (user_id, source, garage_id));

create table hcf_user_configs (user_id integer, driver_type integer, sbj_company_id text, subject_id text,
  sync_stamp integer, primary key (user_id));

-- send results of car booking requests (errors / warnings the server gave the last send)
create table car_booking_requests_se (req_year integer, req_number integer, has_errors integer, has_warnings integer,
  infos text, primary key (req_year, req_number));

create table htr_distances (from_country_id text, from_city_id text, to_country_id text, to_city_id text, km real,
  sync_stamp integer, primary key (from_country_id, from_city_id, to_country_id, to_city_id));

create table hcf_history_events (user_id integer, event_id integer, company_id text, car_id text, car_description
  text, event_type text, event_date integer, description text, sync_stamp integer, primary key (user_id, event_id));

create table user_managed_employees (user_id integer, company_id text, emp_id text, start_date integer,
  end_date integer, badge text, sync_stamp integer, primary key (user_id, company_id, emp_id, start_date));

create table companies (company_id text, description text, sync_stamp integer, primary key (company_id));

create table tanda_stamp_causes (cause_id text primary key, description text);

-- Multi-quick stamping session (HRMultiQuickStampsSession): the stamps of the open session, same columns as stamps.
create table gtl_mq_session_stamps (stamp_id integer primary key autoincrement, user_name text collate nocase,
  user_id integer, stamp_type integer, company_id text, emp_id text, direction integer, stamp_datetime integer,
  timezone_offset text, stamp_date integer, cause_id text, datetime_validated integer, position_tag_id text,
  coordinates text, prod_operation text, prod_mode text, prod_tanda integer, prod_qty_worked real,
  prod_qty_discarded real, prod_notes text, entities text, stamp_source integer, send_status integer, send_info text);

-- Workflow attendance data of employees shown in teamwork diary details (item_date yyyymmdd, item_time minutes).
create table hrw_attendance_stamps (company_id text, emp_id text, item_date integer, item_time integer,
  direction text, sync_stamp integer, primary key (company_id, emp_id, item_date, item_time));

create table hrw_attendance_reasons (company_id text, emp_id text, item_date integer, reason_id text,
  description text, minute integer, sync_stamp integer, primary key (company_id, emp_id, item_date, reason_id));

create table hrw_attendance_anomalies (company_id text, emp_id text, item_date integer, anomaly_id text,
  description text, sync_stamp integer, primary key (company_id, emp_id, item_date, anomaly_id));

create table htr_document_managers (company_id text, emp_id text, manager_id integer, type integer, title text,
  doc_date integer, amount real, travel_report_id text, travel_number integer, local_modified integer,
  sync_stamp integer, primary key (company_id, emp_id, manager_id));

create table htr_report_travels (company_id text, emp_id text, report_id text, travel_number integer,
  description text, start_date integer, end_date integer, sync_stamp integer,
  primary key (company_id, emp_id, report_id, travel_number));

-- Workflow requests (timesheet...) of employees: req_source is the source's HR code, status the app code;
-- local drafts have negative numbers, service_queued marks a send waiting in the queue.
create table hr_requests (req_source text, req_number integer, company_id text, emp_id text, start_date integer,
  end_date integer, duration text, status integer, notes text, local_modified integer, service_queued integer,
  sync_stamp integer, primary key (req_source, req_number));

-- Teamwork diary requests and budget request versions (status is the app code).
create table gtl_tmw_requests_diary (req_number integer, company_id text, entity_type_id text, entity_value text,
  entity_description text, start_date integer, end_date integer, status integer, allow_modify integer, notes text,
  wf_group_description text, locked_employees integer, locked_by_others integer, sync_stamp integer,
  primary key (req_number));

create table gtl_tmw_budget_details (req_number integer, version integer, company_id text, entity_type_id text,
  entity_value text, entity_description text, start_date integer, end_date integer, status integer,
  allow_modify integer, notes text, wf_group_description text, minute integer, sync_stamp integer,
  primary key (req_number, version));

-- Timesheet (wf_module_id TSH) and teamwork (TMW) data of employees' days: worked rows (worked_type O ordinary,
-- S overtime; minutes, optional interval start_min..end_min in minutes from midnight, -1 none), day notes,
-- attended minutes, quantities, and the errors the server gave the last send.
create table gtl_timesheet_items (company_id text, emp_id text, item_date integer, wf_module_id text, item_nr integer,
  worked_type text, ent_1 text, ent_2 text, ent_3 text, ent_4 text, ent_5 text, ent_6 text, reason_id text,
  start_min integer, end_min integer, minute integer, notes text, crc integer, local_modified integer,
  sync_stamp integer, primary key (company_id, emp_id, item_date, wf_module_id, item_nr));

create table gtl_timesheet_days (company_id text, emp_id text, item_date integer, notes text, sync_stamp integer,
  primary key (company_id, emp_id, item_date));

create table gtl_timesheet_attendances (company_id text, emp_id text, item_date integer, wf_module_id text,
  ordinary_minute integer, overtime_minute integer, sync_stamp integer,
  primary key (company_id, emp_id, item_date, wf_module_id));

create table gtl_timesheet_quantities (company_id text, emp_id text, item_date integer, item_nr integer,
  quantity_id text, quantity_value real, ent_1 text, ent_2 text, ent_3 text, ent_4 text, ent_5 text, ent_6 text,
  crc integer, local_modified integer, sync_stamp integer, primary key (company_id, emp_id, item_date, item_nr));

create table gtl_timesheet_send_errors (company_id text, emp_id text, item_date integer, wf_module_id text,
  infos text, has_warnings integer, has_errors integer, sync_stamp integer,
  primary key (company_id, emp_id, item_date, wf_module_id));

-- Teamwork: notes of entity combinations by day, and the errors the server gave a request's last send.
create table gtl_tmw_entities_notes (company_id text, item_date integer, ent_1 text, ent_2 text, ent_3 text,
  ent_4 text, ent_5 text, ent_6 text, notes text, sync_stamp integer,
  primary key (company_id, item_date, ent_1, ent_2, ent_3, ent_4, ent_5, ent_6));

create table gtl_tmw_request_errors (req_source text, req_number integer, infos text, has_warnings integer,
  has_errors integer, sync_stamp integer, primary key (req_source, req_number));
