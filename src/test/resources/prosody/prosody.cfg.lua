-- The XMPP server of the chat tests (Debian's prosody, 127.0.0.1 only). ChatServer (a test
-- class) copies this file into a scratch folder, replacing @DIR@ with that folder and @PORT@ with
-- the client port, registers the accounts and starts "prosody --config <copy>".
run_as_root = true
daemonize = false
pidfile = "@DIR@/prosody.pid"
data_path = "@DIR@/data"
interfaces = { "127.0.0.1" }
c2s_ports = { @PORT@ }
s2s_ports = { }
http_ports = { }
https_ports = { }
authentication = "internal_plain"
c2s_require_encryption = false
allow_unencrypted_plain_auth = true
certificates = "@DIR@"
log = { warn = "@DIR@/prosody.log" }

modules_enabled = {
    "roster"; "saslauth"; "disco"; "ping"; "time"; "offline"; "groups";
}
modules_disabled = { "s2s"; "tls"; "http"; "posix" }

-- Every account of groups.txt has the others on its roster, subscribed both ways.
groups_file = "@DIR@/groups.txt"

VirtualHost "im-server.example"
