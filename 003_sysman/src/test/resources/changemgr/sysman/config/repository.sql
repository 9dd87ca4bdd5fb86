-- Repository tables the change-manager pages and jobs read: the targets, the job system's jobs
-- and the change manager's baselines.
create table mgmt_targets (target_name varchar2(256), target_type varchar2(64), target_guid varchar2(32), emd_url varchar2(256));
create table mgmt_target_properties (target_guid varchar2(32), property_name varchar2(64), property_value varchar2(1024));
create table mgmt_job (job_id raw(16), job_name varchar2(64), job_owner varchar2(256), job_description varchar2(2000), job_type varchar2(32), schedule_id raw(16));
create table mgmt_job_schedule (schedule_id raw(16), frequency_code varchar2(32), start_time timestamp, end_time timestamp, interval_minutes number);
create table mgmt_job_exec_summary (execution_id raw(16), job_id raw(16), status number, scheduled_time timestamp);
create table mgmt_job_target (job_id raw(16), target_name varchar2(256), target_type varchar2(64));
create table mgmt_job_parameter (job_id raw(16), parameter_name varchar2(64), parameter_index number, parameter_value varchar2(4000));
create sequence mgmt_cm_job_seq;
create table mgmt_cm_baselines (baseline_guid raw(16), baseline_name varchar2(64), baseline_owner varchar2(256), target_name varchar2(256), target_type varchar2(64), job_id raw(16));
create table mgmt_cm_comparisons (comparison_guid raw(16), comparison_name varchar2(64), comparison_owner varchar2(256), left_name varchar2(256), left_type varchar2(1), left_version number, right_name varchar2(256), right_type varchar2(1), right_version number, job_id raw(16));
create table mgmt_cm_schema_maps (owner_id raw(16), left_schema varchar2(128), right_schema varchar2(128));
create table mgmt_cm_comparison_objects (comparison_guid raw(16), object_schema varchar2(128), object_name varchar2(128), object_type number, first_version number, last_version number, state number, differences blob);
-- The spec definition pages: the baselines' sources and scope specs, their versions (with the
-- compressed DDL generated for one), the objects of each version, and the job status buckets.
alter table mgmt_cm_baselines add (source_name varchar2(256), description varchar2(2000), baseline_ss raw(16));
alter table mgmt_job_exec_summary add (status_bucket number);
create table mgmt_cm_baseline_versions (baseline_guid raw(16), baseline_version number, capture_time date, timezone_region varchar2(64), job_execution_id raw(16), ddl_status number, ddl blob);
create table mgmt_cm_baseline_objects (baseline_guid raw(16), object_schema varchar2(128), object_name varchar2(128), object_type number, first_version number, last_version number, definition blob);
create table mgmt_cm_scopespecs (ss_guid raw(16), object_types number, flags number);
create table mgmt_cm_scopespec_names (ss_guid raw(16), name varchar2(128), match_types number);
create table mgmt_cm_comparison_versions (comparison_guid raw(16), comparison_version number, comparison_time date, timezone_region varchar2(64), job_execution_id raw(16));
