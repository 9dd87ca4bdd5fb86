-- Rows of strmdb the queue and subscriber pages read beyond streams.sql (run by QueuePagesConsoleTest,
-- once per database): the message statistics of ORDERS_Q (qid 3), the buffered queue STREAMS_Q with
-- one publisher and one subscriber, and the delivery mode of the propagation schedules.
insert into gv$aq (qid, waiting, ready, expired, total_wait, average_wait) values (3, 0, 1, 1, 3600, 1800);
insert into v$buffered_queues (queue_schema, queue_name, num_msgs, spill_msgs, cnum_msgs, cspill_msgs) values ('STRMADMIN', 'STREAMS_Q', 12, 2, 40, 5);
insert into v$buffered_publishers (queue_schema, queue_name, sender_name, sender_address, num_msgs, cnum_msgs, last_enqueued_msg) values ('STRMADMIN', 'STREAMS_Q', 'CAPTURE_STRM', null, 12, 40, 977);
insert into v$buffered_subscribers (queue_schema, queue_name, subscriber_name, subscriber_address, num_msgs, cnum_msgs, total_spilled_msg, total_dequeued_msg) values ('STRMADMIN', 'STREAMS_Q', 'PROP_STRM', '"STRMADMIN"."STREAMS_Q"@DSTDB', 12, 40, 5, 28);
update dba_queue_schedules set message_delivery_mode = 'BUFFERED', total_number = 28, total_bytes = 5600, total_time = 4;
