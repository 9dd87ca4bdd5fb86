# Fails: the inventory it reads is missing.
print STDERR "inventory.xml not found\n";
exit 2;
