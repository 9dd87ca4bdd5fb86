-- Tables of the console repository the backup and recovery pages read and write: targets, the
-- job system's jobs, the console's backup settings of each database, recovery catalogs.
create table mgmt_targets (target_name varchar2(256), target_type varchar2(64), target_guid varchar2(32), host_name varchar2(256), emd_url varchar2(256), type_display_name varchar2(64));
create table mgmt_target_properties (target_guid varchar2(32), property_name varchar2(64), property_value varchar2(1024));
create table mgmt_target_memberships (composite_target_name varchar2(256), composite_target_type varchar2(64), composite_target_guid varchar2(32), member_target_name varchar2(256), member_target_type varchar2(64), member_target_guid varchar2(32));
create table mgmt_current_availability (target_guid varchar2(32), current_status number);
create table mgmt_job (job_id raw(16), job_name varchar2(64), job_owner varchar2(256), job_description varchar2(2000), job_type varchar2(32), schedule_id raw(16));
create table mgmt_job_target (job_id raw(16), target_name varchar2(256), target_type varchar2(64));
create table mgmt_job_parameter (job_id raw(16), parameter_name varchar2(64), parameter_index number, parameter_value clob);
create table mgmt_job_schedule (schedule_id raw(16), frequency_code varchar2(32), start_time timestamp, end_time timestamp, interval_minutes number);
create table mgmt_job_exec_summary (execution_id raw(16), job_id raw(16), status number, scheduled_time timestamp);
create table mgmt_db_backup_settings (target_guid varchar2(32), setting_name varchar2(64), setting_value varchar2(4000));
create table mgmt_ob_admin_client_db (ob_admin_host varchar2(256), ob_client_host varchar2(256), ob_target_guid varchar2(32));
create table mgmt_rcvcat_config (rcvcat_guid varchar2(32), rcvcat_username varchar2(64), rcvcat_password varchar2(512), rcvcat_connect_str varchar2(1024), rcvcat_version varchar2(32), target_guid varchar2(32));
create table mgmt_priv_grants (grantee varchar2(256), priv_name varchar2(64));
create table mgmt$ha_backup (target_guid varchar2(32), display_name varchar2(256), host varchar2(256), database_name varchar2(256), target_type varchar2(64), command_id varchar2(33), start_time timestamp, time_taken_display varchar2(9), status varchar2(23), input_type varchar2(13), input_bytes_display varchar2(10), output_bytes_display varchar2(10), output_bytes_per_sec_display varchar2(10), session_key number(10), session_recid number(10), session_stamp number(12));
