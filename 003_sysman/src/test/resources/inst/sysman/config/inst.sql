-- Dictionary views the login reads.
insert into v$instance (instance_name, host_name, version, status) values ('instdb', 'localhost', '10.2.0.1.0', 'OPEN');
insert into v$parameter (name, value, type, issys_modifiable, isbasic, update_comment) values ('resource_manager_plan', 'DAYTIME', 2, 'IMMEDIATE', 'FALSE', null);
insert into v$parameter (name, value, type, issys_modifiable, isbasic, update_comment) values ('spfile', '/u01/dbs/spfileinstdb.ora', 2, 'FALSE', 'TRUE', null);
insert into v$parameter (name, value, type, issys_modifiable, isbasic, update_comment) values ('open_cursors', '300', 3, 'IMMEDIATE', 'TRUE', null);
insert into v$parameter (name, value, type, issys_modifiable, isbasic, update_comment) values ('processes', '150', 3, 'FALSE', 'TRUE', null);
insert into v$parameter (name, value, type, issys_modifiable, isbasic, update_comment) values ('optimizer_mode', 'ALL_ROWS', 2, 'IMMEDIATE', 'FALSE', null);
insert into v$parameter (name, value, type, issys_modifiable, isbasic, update_comment) values ('db_recovery_file_dest', '/u01/fra', 2, 'IMMEDIATE', 'TRUE', null);
insert into v$parameter (name, value, type, issys_modifiable, isbasic, update_comment) values ('db_recovery_file_dest_size', '2147483648', 6, 'IMMEDIATE', 'TRUE', null);
insert into v$parameter (name, value, type, issys_modifiable, isbasic, update_comment) values ('db_flashback_retention_target', '1440', 3, 'IMMEDIATE', 'FALSE', null);
insert into v$parameter (name, value, type, issys_modifiable, isbasic, update_comment) values ('fast_start_mttr_target', '0', 3, 'IMMEDIATE', 'FALSE', null);
insert into v$parameter (name, value, type, issys_modifiable, isbasic, update_comment) values ('log_archive_dest_1', 'LOCATION=/u01/arch', 2, 'IMMEDIATE', 'TRUE', null);
insert into v$parameter (name, value, type, issys_modifiable, isbasic, update_comment) values ('log_archive_format', '%t_%s_%r.arc', 2, 'FALSE', 'FALSE', null);
insert into v$spparameter (sid, name, value, update_comment, isspecified) values ('*', 'processes', '150', null, 'TRUE');
insert into v$spparameter (sid, name, value, update_comment, isspecified) values ('*', 'open_cursors', '300', 'raised for the reports', 'TRUE');
insert into v$spparameter (sid, name, value, update_comment, isspecified) values ('*', 'sga_target', null, null, 'FALSE');
insert into v$parameter_valid_values (name, ordinal, value) values ('optimizer_mode', 1, 'FIRST_ROWS');
insert into v$parameter_valid_values (name, ordinal, value) values ('optimizer_mode', 2, 'ALL_ROWS');

-- Scheduler chains: HR.NIGHTLY with two steps and the rules that run them in turn.
insert into all_scheduler_chains (owner, chain_name, rule_set_owner, rule_set_name, number_of_rules, number_of_steps, enabled, evaluation_interval, user_rule_set, comments) values ('HR', 'NIGHTLY', 'HR', 'SCHED_RULESET$1', 2, 2, 'TRUE', null, 'FALSE', 'Nightly load');
insert into all_scheduler_chains (owner, chain_name, rule_set_owner, rule_set_name, number_of_rules, number_of_steps, enabled, evaluation_interval, user_rule_set, comments) values ('SCOTT', 'CLEANUP', 'SCOTT', 'SCHED_RULESET$2', 0, 0, 'FALSE', null, 'FALSE', null);
insert into all_scheduler_chain_steps (owner, chain_name, step_name, program_owner, program_name, event_schedule_owner, event_schedule_name, skip, pause, step_type) values ('HR', 'NIGHTLY', 'LOAD', 'HR', 'LOAD_PROG', null, null, 'FALSE', 'FALSE', 'PROGRAM');
insert into all_scheduler_chain_steps (owner, chain_name, step_name, program_owner, program_name, event_schedule_owner, event_schedule_name, skip, pause, step_type) values ('HR', 'NIGHTLY', 'REPORT', 'HR', 'REPORT_PROG', null, null, 'FALSE', 'FALSE', 'PROGRAM');
insert into all_scheduler_chain_rules (owner, chain_name, rule_owner, rule_name, condition, action, comments) values ('HR', 'NIGHTLY', 'HR', 'START_LOAD', 'TRUE', 'START LOAD', null);
insert into all_scheduler_chain_rules (owner, chain_name, rule_owner, rule_name, condition, action, comments) values ('HR', 'NIGHTLY', 'HR', 'THEN_REPORT', 'LOAD COMPLETED', 'START REPORT', null);

-- Resource manager: consumer groups BATCH (SCOTT may switch to it, role REPORTING too) and
-- OLTP, the plan DAYTIME with directives for both, and the users.
insert into dba_users (username, initial_rsrc_consumer_group) values ('SCOTT', 'BATCH');
insert into dba_users (username, initial_rsrc_consumer_group) values ('HR', 'DEFAULT_CONSUMER_GROUP');
insert into dba_rsrc_consumer_groups (consumer_group, cpu_method, comments, status, mandatory) values ('BATCH', 'ROUND-ROBIN', 'Batch work', 'ACTIVE', 'NO');
insert into dba_rsrc_consumer_groups (consumer_group, cpu_method, comments, status, mandatory) values ('OLTP', 'ROUND-ROBIN', 'Online users', 'ACTIVE', 'NO');
insert into dba_rsrc_consumer_groups (consumer_group, cpu_method, comments, status, mandatory) values ('OTHER_GROUPS', 'ROUND-ROBIN', 'All others', 'ACTIVE', 'YES');
insert into dba_rsrc_consumer_group_privs (grantee, granted_group, grant_option, initial_group) values ('SCOTT', 'BATCH', 'NO', 'YES');
insert into dba_rsrc_consumer_group_privs (grantee, granted_group, grant_option, initial_group) values ('REPORTING', 'BATCH', 'NO', 'NO');
insert into dba_rsrc_plan_directives (plan, group_or_subplan, type, cpu_p1, cpu_p2, cpu_p3, cpu_p4, cpu_p5, cpu_p6, cpu_p7, cpu_p8, parallel_degree_limit_p1, active_sess_pool_p1, queueing_p1, switch_group, switch_time, switch_estimate, max_est_exec_time, undo_pool, max_idle_time, max_idle_blocker_time, switch_time_in_call, comments, status, mandatory) values ('DAYTIME', 'OLTP', 'CONSUMER_GROUP', 70, 0, 0, 0, 0, 0, 0, 0,
  null, null, null, 'BATCH', 60, 'FALSE', null, null, 600, null, null, 'Online first', 'ACTIVE', 'NO');
insert into dba_rsrc_plan_directives (plan, group_or_subplan, type, cpu_p1, cpu_p2, cpu_p3, cpu_p4, cpu_p5, cpu_p6, cpu_p7, cpu_p8, parallel_degree_limit_p1, active_sess_pool_p1, queueing_p1, switch_group, switch_time, switch_estimate, max_est_exec_time, undo_pool, max_idle_time, max_idle_blocker_time, switch_time_in_call, comments, status, mandatory) values ('DAYTIME', 'BATCH', 'CONSUMER_GROUP', 20, 0, 0, 0, 0, 0, 0, 0,
  4, 5, 30, null, null, 'FALSE', 3600, null, null, null, null, 'Batch later', 'ACTIVE', 'NO');
insert into dba_rsrc_plan_directives (plan, group_or_subplan, type, cpu_p1, cpu_p2, cpu_p3, cpu_p4, cpu_p5, cpu_p6, cpu_p7, cpu_p8, parallel_degree_limit_p1, active_sess_pool_p1, queueing_p1, switch_group, switch_time, switch_estimate, max_est_exec_time, undo_pool, max_idle_time, max_idle_blocker_time, switch_time_in_call, comments, status, mandatory) values ('DAYTIME', 'OTHER_GROUPS', 'CONSUMER_GROUP', 10, 0, 0, 0, 0, 0, 0, 0,
  null, null, null, null, null, 'FALSE', null, null, null, null, null, null, 'ACTIVE', 'YES');
insert into dba_rsrc_plans (plan, num_plan_directives, cpu_method, active_sess_pool_mth, parallel_degree_limit_mth, queueing_mth, comments, status, mandatory, sub_plan) values ('DAYTIME', 3, 'EMPHASIS', 'ACTIVE_SESS_POOL_ABSOLUTE',
  'PARALLEL_DEGREE_LIMIT_ABSOLUTE', 'FIFO_TIMEOUT', 'Day time plan', 'ACTIVE', 'NO', 'NO');

-- Recovery settings: a database in NOARCHIVELOG mode with a flash recovery area of 2 GB, a
-- quarter of it used, and the instance's advice on the mean time to recover.
insert into v$database (dbid, name, log_mode, flashback_on) values (1234567890, 'INSTDB', 'NOARCHIVELOG', 'NO');
insert into v$archive_dest (dest_id, dest_name, status, destination) values (1, 'LOG_ARCHIVE_DEST_1', 'VALID', '/u01/arch');
insert into v$archive_dest (dest_id, dest_name, status, destination) values (2, 'LOG_ARCHIVE_DEST_2', 'INACTIVE', null);
insert into v$recovery_file_dest (name, space_limit, space_used, space_reclaimable, number_of_files) values ('/u01/fra', 2147483648, 536870912, 107374182, 12);
insert into v$flash_recovery_area_usage (file_type, percent_space_used, percent_space_reclaimable, number_of_files) values ('CONTROLFILE', 1, 0, 1);
insert into v$flash_recovery_area_usage (file_type, percent_space_used, percent_space_reclaimable, number_of_files) values ('BACKUPPIECE', 24, 5, 11);
insert into v$mttr_target_advice (mttr_target_for_estimate, advice_status, dirty_limit, estd_cache_writes, estd_total_ios) values (30, 'ON', 1000, 5200, 90000);
insert into v$mttr_target_advice (mttr_target_for_estimate, advice_status, dirty_limit, estd_cache_writes, estd_total_ios) values (60, 'ON', 2000, 3100, 85000);
