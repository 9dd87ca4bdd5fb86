-- Dictionary views of the storage instance asm: two disk groups (DATA, normal redundancy, with the
-- files of the database ORCL; FRA, external), their disks, three disks not in a group, the
-- templates and files of DATA, and the cluster's instance.
insert into v$instance (instance_name, host_name, version, status, startup_time) values ('+ASM', 'localhost', '10.2.0.1.0', 'STARTED', timestamp '2024-03-01 08:00:00');
insert into gv$instance (inst_id, instance_name) values (1, '+ASM');
insert into v$parameter (name, value) values ('asm_diskstring', '/dev/raw/*');
insert into v$parameter (name, value) values ('asm_diskgroups', 'DATA, FRA');
insert into v$parameter (name, value) values ('asm_power_limit', '1');
insert into v$parameter (name, value) values ('cluster_database', 'FALSE');
insert into v$asm_diskgroup (group_number, name, state, type, total_mb, free_mb, usable_file_mb, offline_disks) values (1, 'DATA', 'MOUNTED', 'NORMAL', 4096, 1024, 512, 0);
insert into v$asm_diskgroup (group_number, name, state, type, total_mb, free_mb, usable_file_mb, offline_disks) values (2, 'FRA', 'MOUNTED', 'EXTERN', 2048, 2048, 2048, 0);
create or replace view v$asm_diskgroup_stat as select * from v$asm_diskgroup;
insert into v$asm_disk (group_number, disk_number, name, label, path, failgroup, mount_status, header_status, mode_status, state, mount_date, create_date, reads, writes, read_errs, write_errs, bytes_read, bytes_written, read_time, write_time, total_mb, free_mb) values (1, 0, 'DATA_0000', null, '/dev/raw/raw1', 'FG1', 'CACHED', 'MEMBER', 'ONLINE', 'NORMAL', date '2024-03-01', date '2024-01-10', 600, 400, 0, 0, 6291456, 4194304, 2, 2, 2048, 512);
insert into v$asm_disk (group_number, disk_number, name, label, path, failgroup, mount_status, header_status, mode_status, state, mount_date, create_date, reads, writes, read_errs, write_errs, bytes_read, bytes_written, read_time, write_time, total_mb, free_mb) values (1, 1, 'DATA_0001', null, '/dev/raw/raw2', 'FG2', 'CACHED', 'MEMBER', 'ONLINE', 'NORMAL', date '2024-03-01', date '2024-01-10', 300, 100, 1, 0, 3145728, 1048576, 1, 1, 2048, 512);
insert into v$asm_disk (group_number, disk_number, name, label, path, failgroup, mount_status, header_status, mode_status, state, mount_date, create_date, reads, writes, read_errs, write_errs, bytes_read, bytes_written, read_time, write_time, total_mb, free_mb) values (2, 0, 'FRA_0000', null, '/dev/raw/raw3', 'FRA_0000', 'CACHED', 'MEMBER', 'ONLINE', 'NORMAL', date '2024-03-01', date '2024-01-10', 50, 50, 0, 0, 524288, 524288, 1, 1, 2048, 2048);
insert into v$asm_disk (group_number, disk_number, name, label, path, failgroup, mount_status, header_status, mode_status, state, mount_date, create_date, reads, writes, read_errs, write_errs, bytes_read, bytes_written, read_time, write_time, total_mb, free_mb) values (0, 0, null, null, '/dev/raw/raw4', null, 'CLOSED', 'CANDIDATE', 'ONLINE', 'NORMAL', null, null, 0, 0, 0, 0, 0, 0, 0, 0, 1024, 0);
insert into v$asm_disk (group_number, disk_number, name, label, path, failgroup, mount_status, header_status, mode_status, state, mount_date, create_date, reads, writes, read_errs, write_errs, bytes_read, bytes_written, read_time, write_time, total_mb, free_mb) values (0, 1, null, null, '/dev/raw/raw5', null, 'CLOSED', 'CANDIDATE', 'ONLINE', 'NORMAL', null, null, 0, 0, 0, 0, 0, 0, 0, 0, 1024, 0);
insert into v$asm_disk (group_number, disk_number, name, label, path, failgroup, mount_status, header_status, mode_status, state, mount_date, create_date, reads, writes, read_errs, write_errs, bytes_read, bytes_written, read_time, write_time, total_mb, free_mb) values (0, 2, null, null, '/dev/raw/raw6', null, 'CLOSED', 'FORMER', 'ONLINE', 'NORMAL', null, null, 0, 0, 0, 0, 0, 0, 0, 0, 1024, 0);
insert into v$asm_template (group_number, name, redundancy, stripe, system) values (1, 'DATAFILE', 'MIRROR', 'COARSE', 'Y');
insert into v$asm_template (group_number, name, redundancy, stripe, system) values (1, 'ONLINELOG', 'MIRROR', 'FINE', 'Y');
insert into v$asm_alias (group_number, name, reference_index, parent_index, file_number, alias_directory, system_created) values (1, 'ORCL', 16777217, 16777216, 4294967295, 'Y', 'Y');
insert into v$asm_alias (group_number, name, reference_index, parent_index, file_number, alias_directory, system_created) values (1, 'DATAFILE', 16777218, 16777217, 4294967295, 'Y', 'Y');
insert into v$asm_alias (group_number, name, reference_index, parent_index, file_number, alias_directory, system_created) values (1, 'SYSTEM.256.1', 33554431, 16777218, 256, 'N', 'Y');
insert into v$asm_alias (group_number, name, reference_index, parent_index, file_number, alias_directory, system_created) values (1, 'sysdata', 33554431, 16777217, 256, 'N', 'N');
insert into v$asm_file (group_number, file_number, type, redundancy, striped, bytes, space, creation_date, modification_date) values (1, 256, 'DATAFILE', 'MIRROR', 'COARSE', 524288000, 1073741824, date '2024-01-10', date '2024-03-01');
