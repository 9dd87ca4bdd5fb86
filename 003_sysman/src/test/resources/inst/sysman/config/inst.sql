-- Dictionary views the login reads.
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12));
insert into v$instance values ('instdb', 'localhost', '10.2.0.1.0', 'OPEN');
create table v$parameter (name varchar2(80), value varchar2(512), type number(2), issys_modifiable varchar2(9),
  isbasic varchar2(5), update_comment varchar2(255));
insert into v$parameter values ('resource_manager_plan', 'DAYTIME', 2, 'IMMEDIATE', 'FALSE', null);
insert into v$parameter values ('spfile', '/u01/dbs/spfileinstdb.ora', 2, 'FALSE', 'TRUE', null);
insert into v$parameter values ('open_cursors', '300', 3, 'IMMEDIATE', 'TRUE', null);
insert into v$parameter values ('processes', '150', 3, 'FALSE', 'TRUE', null);
insert into v$parameter values ('optimizer_mode', 'ALL_ROWS', 2, 'IMMEDIATE', 'FALSE', null);
insert into v$parameter values ('db_recovery_file_dest', '/u01/fra', 2, 'IMMEDIATE', 'TRUE', null);
insert into v$parameter values ('db_recovery_file_dest_size', '2147483648', 6, 'IMMEDIATE', 'TRUE', null);
insert into v$parameter values ('db_flashback_retention_target', '1440', 3, 'IMMEDIATE', 'FALSE', null);
insert into v$parameter values ('fast_start_mttr_target', '0', 3, 'IMMEDIATE', 'FALSE', null);
insert into v$parameter values ('log_archive_dest_1', 'LOCATION=/u01/arch', 2, 'IMMEDIATE', 'TRUE', null);
insert into v$parameter values ('log_archive_format', '%t_%s_%r.arc', 2, 'FALSE', 'FALSE', null);
create table v$spparameter (sid varchar2(80), name varchar2(80), value varchar2(255), update_comment varchar2(255),
  isspecified varchar2(6));
insert into v$spparameter values ('*', 'processes', '150', null, 'TRUE');
insert into v$spparameter values ('*', 'open_cursors', '300', 'raised for the reports', 'TRUE');
insert into v$spparameter values ('*', 'sga_target', null, null, 'FALSE');
create table v$parameter_valid_values (name varchar2(64), ordinal number(3), value varchar2(255));
insert into v$parameter_valid_values values ('optimizer_mode', 1, 'FIRST_ROWS');
insert into v$parameter_valid_values values ('optimizer_mode', 2, 'ALL_ROWS');
create table v$option (parameter varchar2(64), value varchar2(64));
create table session_privs (privilege varchar2(40));

-- Scheduler chains: HR.NIGHTLY with two steps and the rules that run them in turn.
create table all_scheduler_chains (owner varchar2(30), chain_name varchar2(30), rule_set_owner varchar2(30),
  rule_set_name varchar2(30), number_of_rules number, number_of_steps number, enabled varchar2(5),
  evaluation_interval interval day to second, user_rule_set varchar2(5), comments varchar2(240));
insert into all_scheduler_chains values ('HR', 'NIGHTLY', 'HR', 'SCHED_RULESET$1', 2, 2, 'TRUE', null, 'FALSE', 'Nightly load');
insert into all_scheduler_chains values ('SCOTT', 'CLEANUP', 'SCOTT', 'SCHED_RULESET$2', 0, 0, 'FALSE', null, 'FALSE', null);
create table all_scheduler_chain_steps (owner varchar2(30), chain_name varchar2(30), step_name varchar2(30),
  program_owner varchar2(30), program_name varchar2(30), event_schedule_owner varchar2(30),
  event_schedule_name varchar2(30), skip varchar2(5), pause varchar2(5), step_type varchar2(16));
insert into all_scheduler_chain_steps values ('HR', 'NIGHTLY', 'LOAD', 'HR', 'LOAD_PROG', null, null, 'FALSE', 'FALSE', 'PROGRAM');
insert into all_scheduler_chain_steps values ('HR', 'NIGHTLY', 'REPORT', 'HR', 'REPORT_PROG', null, null, 'FALSE', 'FALSE', 'PROGRAM');
create table all_scheduler_chain_rules (owner varchar2(30), chain_name varchar2(30), rule_owner varchar2(30),
  rule_name varchar2(30), condition clob, action varchar2(4000), comments varchar2(240));
insert into all_scheduler_chain_rules values ('HR', 'NIGHTLY', 'HR', 'START_LOAD', 'TRUE', 'START LOAD', null);
insert into all_scheduler_chain_rules values ('HR', 'NIGHTLY', 'HR', 'THEN_REPORT', 'LOAD COMPLETED', 'START REPORT', null);

-- Resource manager: consumer groups BATCH (SCOTT may switch to it, role REPORTING too) and
-- OLTP, the plan DAYTIME with directives for both, and the users.
create schema sys;
create table sys.dba_users (username varchar2(30), initial_rsrc_consumer_group varchar2(30));
insert into sys.dba_users values ('SCOTT', 'BATCH');
insert into sys.dba_users values ('HR', 'DEFAULT_CONSUMER_GROUP');
create table sys.dba_rsrc_consumer_groups (consumer_group varchar2(30), cpu_method varchar2(30),
  comments varchar2(2000), status varchar2(30), mandatory varchar2(3));
insert into sys.dba_rsrc_consumer_groups values ('BATCH', 'ROUND-ROBIN', 'Batch work', 'ACTIVE', 'NO');
insert into sys.dba_rsrc_consumer_groups values ('OLTP', 'ROUND-ROBIN', 'Online users', 'ACTIVE', 'NO');
insert into sys.dba_rsrc_consumer_groups values ('OTHER_GROUPS', 'ROUND-ROBIN', 'All others', 'ACTIVE', 'YES');
create table sys.dba_rsrc_consumer_group_privs (grantee varchar2(30), granted_group varchar2(30),
  grant_option varchar2(3), initial_group varchar2(3));
insert into sys.dba_rsrc_consumer_group_privs values ('SCOTT', 'BATCH', 'NO', 'YES');
insert into sys.dba_rsrc_consumer_group_privs values ('REPORTING', 'BATCH', 'NO', 'NO');
create table sys.dba_rsrc_plan_directives (plan varchar2(30), group_or_subplan varchar2(30), type varchar2(14),
  cpu_p1 number(10), cpu_p2 number(10), cpu_p3 number(10), cpu_p4 number(10), cpu_p5 number(10), cpu_p6 number(10), cpu_p7 number(10),
  cpu_p8 number(10), parallel_degree_limit_p1 number(10), active_sess_pool_p1 number(10), queueing_p1 number(10),
  switch_group varchar2(30), switch_time number(10), switch_estimate varchar2(5), max_est_exec_time number(10),
  undo_pool number(10), max_idle_time number(10), max_idle_blocker_time number(10), switch_time_in_call number(10),
  comments varchar2(2000), status varchar2(30), mandatory varchar2(3));
insert into sys.dba_rsrc_plan_directives values ('DAYTIME', 'OLTP', 'CONSUMER_GROUP', 70, 0, 0, 0, 0, 0, 0, 0,
  null, null, null, 'BATCH', 60, 'FALSE', null, null, 600, null, null, 'Online first', 'ACTIVE', 'NO');
insert into sys.dba_rsrc_plan_directives values ('DAYTIME', 'BATCH', 'CONSUMER_GROUP', 20, 0, 0, 0, 0, 0, 0, 0,
  4, 5, 30, null, null, 'FALSE', 3600, null, null, null, null, 'Batch later', 'ACTIVE', 'NO');
insert into sys.dba_rsrc_plan_directives values ('DAYTIME', 'OTHER_GROUPS', 'CONSUMER_GROUP', 10, 0, 0, 0, 0, 0, 0, 0,
  null, null, null, null, null, 'FALSE', null, null, null, null, null, null, 'ACTIVE', 'YES');
create table sys.dba_rsrc_plans (plan varchar2(30), num_plan_directives number, cpu_method varchar2(30),
  active_sess_pool_mth varchar2(30), parallel_degree_limit_mth varchar2(30), queueing_mth varchar2(30),
  comments varchar2(2000), status varchar2(30), mandatory varchar2(3), sub_plan varchar2(3));
insert into sys.dba_rsrc_plans values ('DAYTIME', 3, 'EMPHASIS', 'ACTIVE_SESS_POOL_ABSOLUTE',
  'PARALLEL_DEGREE_LIMIT_ABSOLUTE', 'FIFO_TIMEOUT', 'Day time plan', 'ACTIVE', 'NO', 'NO');

-- Recovery settings: a database in NOARCHIVELOG mode with a flash recovery area of 2 GB, a
-- quarter of it used, and the instance's advice on the mean time to recover.
create table v$database (dbid number(12), name varchar2(9), log_mode varchar2(12), flashback_on varchar2(18));
insert into v$database values (1234567890, 'INSTDB', 'NOARCHIVELOG', 'NO');
create table v$archive_dest (dest_id number(3), dest_name varchar2(256), status varchar2(9), destination varchar2(256));
insert into v$archive_dest values (1, 'LOG_ARCHIVE_DEST_1', 'VALID', '/u01/arch');
insert into v$archive_dest values (2, 'LOG_ARCHIVE_DEST_2', 'INACTIVE', null);
create table v$recovery_file_dest (name varchar2(513), space_limit number(20), space_used number(20),
  space_reclaimable number(20), number_of_files number(10));
insert into v$recovery_file_dest values ('/u01/fra', 2147483648, 536870912, 107374182, 12);
create table v$flash_recovery_area_usage (file_type varchar2(12), percent_space_used number(5,2),
  percent_space_reclaimable number(5,2), number_of_files number(10));
insert into v$flash_recovery_area_usage values ('CONTROLFILE', 1, 0, 1);
insert into v$flash_recovery_area_usage values ('BACKUPPIECE', 24, 5, 11);
create table v$mttr_target_advice (mttr_target_for_estimate number(10), advice_status varchar2(5),
  dirty_limit number(10), estd_cache_writes number(20), estd_total_ios number(20));
insert into v$mttr_target_advice values (30, 'ON', 1000, 5200, 90000);
insert into v$mttr_target_advice values (60, 'ON', 2000, 3100, 85000);
