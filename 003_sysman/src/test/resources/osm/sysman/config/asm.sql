-- Dictionary views of the storage instance asm: two disk groups (DATA, normal redundancy, with the
-- files of the database ORCL; FRA, external), their disks, three disks not in a group, the
-- templates and files of DATA, and the cluster's instance.
create table v$instance (instance_name varchar2(16), host_name varchar2(64), version varchar2(17), status varchar2(12), startup_time timestamp);
insert into v$instance values ('+ASM', 'localhost', '10.2.0.1.0', 'STARTED', timestamp '2024-03-01 08:00:00');
create table gv$instance (inst_id number, instance_name varchar2(16));
insert into gv$instance values (1, '+ASM');
create table v$parameter (name varchar2(80), value varchar2(512));
insert into v$parameter values ('asm_diskstring', '/dev/raw/*');
insert into v$parameter values ('asm_diskgroups', 'DATA, FRA');
insert into v$parameter values ('asm_power_limit', '1');
insert into v$parameter values ('cluster_database', 'FALSE');
create table v$option (parameter varchar2(64), value varchar2(64));
create table session_privs (privilege varchar2(40));
create table v$asm_diskgroup (group_number number, name varchar2(30), state varchar2(11), type varchar2(6), total_mb number, free_mb number, usable_file_mb number, offline_disks number);
insert into v$asm_diskgroup values (1, 'DATA', 'MOUNTED', 'NORMAL', 4096, 1024, 512, 0);
insert into v$asm_diskgroup values (2, 'FRA', 'MOUNTED', 'EXTERN', 2048, 2048, 2048, 0);
create view v$asm_diskgroup_stat as select * from v$asm_diskgroup;
create table v$asm_disk (group_number number, disk_number number, name varchar2(30), label varchar2(31), path varchar2(256), failgroup varchar2(30), mount_status varchar2(7), header_status varchar2(12), mode_status varchar2(7), state varchar2(8), mount_date date, create_date date, reads number, writes number, read_errs number, write_errs number, bytes_read number, bytes_written number, read_time number, write_time number, total_mb number, free_mb number);
insert into v$asm_disk values (1, 0, 'DATA_0000', null, '/dev/raw/raw1', 'FG1', 'CACHED', 'MEMBER', 'ONLINE', 'NORMAL', date '2024-03-01', date '2024-01-10', 600, 400, 0, 0, 6291456, 4194304, 2, 2, 2048, 512);
insert into v$asm_disk values (1, 1, 'DATA_0001', null, '/dev/raw/raw2', 'FG2', 'CACHED', 'MEMBER', 'ONLINE', 'NORMAL', date '2024-03-01', date '2024-01-10', 300, 100, 1, 0, 3145728, 1048576, 1, 1, 2048, 512);
insert into v$asm_disk values (2, 0, 'FRA_0000', null, '/dev/raw/raw3', 'FRA_0000', 'CACHED', 'MEMBER', 'ONLINE', 'NORMAL', date '2024-03-01', date '2024-01-10', 50, 50, 0, 0, 524288, 524288, 1, 1, 2048, 2048);
insert into v$asm_disk values (0, 0, null, null, '/dev/raw/raw4', null, 'CLOSED', 'CANDIDATE', 'ONLINE', 'NORMAL', null, null, 0, 0, 0, 0, 0, 0, 0, 0, 1024, 0);
insert into v$asm_disk values (0, 1, null, null, '/dev/raw/raw5', null, 'CLOSED', 'CANDIDATE', 'ONLINE', 'NORMAL', null, null, 0, 0, 0, 0, 0, 0, 0, 0, 1024, 0);
insert into v$asm_disk values (0, 2, null, null, '/dev/raw/raw6', null, 'CLOSED', 'FORMER', 'ONLINE', 'NORMAL', null, null, 0, 0, 0, 0, 0, 0, 0, 0, 1024, 0);
create table v$asm_operation (group_number number, operation varchar2(5), state varchar2(4), power number, est_minutes number);
create table v$asm_template (group_number number, name varchar2(30), redundancy varchar2(6), stripe varchar2(6), system varchar2(1));
insert into v$asm_template values (1, 'DATAFILE', 'MIRROR', 'COARSE', 'Y');
insert into v$asm_template values (1, 'ONLINELOG', 'MIRROR', 'FINE', 'Y');
create table v$asm_alias (group_number number, name varchar2(48), reference_index number, parent_index number, file_number number, alias_directory varchar2(1), system_created varchar2(1));
insert into v$asm_alias values (1, 'ORCL', 16777217, 16777216, 4294967295, 'Y', 'Y');
insert into v$asm_alias values (1, 'DATAFILE', 16777218, 16777217, 4294967295, 'Y', 'Y');
insert into v$asm_alias values (1, 'SYSTEM.256.1', 33554431, 16777218, 256, 'N', 'Y');
insert into v$asm_alias values (1, 'sysdata', 33554431, 16777217, 256, 'N', 'N');
create table v$asm_file (group_number number, file_number number, type varchar2(20), redundancy varchar2(6), striped varchar2(6), bytes number, space number, creation_date date, modification_date date);
insert into v$asm_file values (1, 256, 'DATAFILE', 'MIRROR', 'COARSE', 524288000, 1073741824, date '2024-01-10', date '2024-03-01');
