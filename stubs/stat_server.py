#!/usr/bin/env python3
"""Stand-in for the statistics server that the SDK uploads to; the real server can't be had here.

    python3 stubs/stat_server.py PORT INTERVAL_SECONDS

Listens on 127.0.0.1:PORT and takes an upload (a JSON POST) at any path, so the SDK's settings
file points at it with upload_url=http://127.0.0.1:PORT/upload. For each upload it prints the
device details and one line per event, with the devId and appId request headers, and answers as
the SDK's reply bean expects: resultInfo code 0 and intervalTime INTERVAL_SECONDS. A body that is
not JSON is refused with code -1.
"""
import json
import sys
from http.server import BaseHTTPRequestHandler, HTTPServer


class Upload(BaseHTTPRequestHandler):
    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0)))
        dev, app = self.headers.get("devId"), self.headers.get("appId")
        try:
            request = json.loads(body)
            print("upload devId=%s appId=%s systemInfo=%s" % (dev, app, json.dumps(request.get("systemInfo"))), flush=True)
            for event in request.get("eventInfos") or []:
                print("event devId=%s appId=%s eventId=%s label=%s param=%s"
                      % (dev, app, event.get("eventId"), event.get("label"), event.get("param")), flush=True)
            reply = {"resultInfo": {"code": 0, "message": "ok"}, "intervalTime": int(sys.argv[2])}
        except ValueError:
            reply = {"resultInfo": {"code": -1, "message": "not JSON"}}
        data = json.dumps(reply).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    print("statistics server stand-in on 127.0.0.1:%s, interval %s s" % (sys.argv[1], sys.argv[2]), flush=True)
    HTTPServer(("127.0.0.1", int(sys.argv[1])), Upload).serve_forever()
