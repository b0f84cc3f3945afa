-- Tables of the kademlia database, the DHT store of every node on this machine.
-- Their columns are the ones that KademliaDriver.buildTables registers.
CREATE TABLE IF NOT EXISTS sessions (id TEXT, policy_set TEXT, original_request TEXT, status TEXT, pep_uri TEXT, myip TEXT);
CREATE TABLE IF NOT EXISTS on_going_attributes (attribute_id TEXT, subject_name TEXT, resource_name TEXT, action_name TEXT, session_id TEXT);
CREATE TABLE IF NOT EXISTS pip_register (host_ip TEXT, host_port TEXT, attribute_id TEXT, attribute_category TEXT);
CREATE TABLE IF NOT EXISTS reevaluation (session_id TEXT, start_time TEXT, end_time TEXT, attribute_id TEXT);
CREATE TABLE IF NOT EXISTS attributes_per_session (session_id TEXT, attribute_id TEXT);
