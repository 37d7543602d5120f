#!/usr/bin/env python3
"""Backend stand-in: one HTTPS server on 127.0.0.1:443 answering for every host the app calls
(backend.example, api.example, tbservice.example, service.example, www.summary-service.example,
www.medlookup.example, check.example, api.exotel.com). Its store is seeded from seed.json and
changed by the requests; the handler modules beside this file say what each path does."""
import glob, importlib, os, socket, ssl, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
import core

for path in sorted(glob.glob(os.path.join(core.HERE, '*.py'))):
    name = os.path.basename(path)[:-3]
    if name not in ('core', 'server'):
        importlib.import_module(name)


class Handler(BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def handle_one(self):
        length = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(length) if length else b''
        # self.path has leading slashes collapsed; the request line keeps the target as sent
        target = self.requestline.split(' ')[1]
        status, ctype, data = core.dispatch(core.Request(self.command, target, self.headers, body))
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST = do_PUT = do_DELETE = handle_one

    def log_message(self, fmt, *args):
        sys.stderr.write('standin: ' + (fmt % args) + '\n')


class TLSServer(ThreadingHTTPServer):
    daemon_threads = True

    def __init__(self, address, context):
        super().__init__(address, Handler)
        self.context = context

    def finish_request(self, request, client_address):
        # the handshake runs in the worker thread, so one stuck client blocks no other
        request.settimeout(30)
        try:
            tls = self.context.wrap_socket(request, server_side=True)
        except (ssl.SSLError, OSError):
            return
        self.RequestHandlerClass(tls, client_address, self)


def main():
    address = os.environ.get('STANDIN_ADDRESS', '127.0.0.1')
    port = int(os.environ.get('STANDIN_PORT', '443'))
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(os.path.join(core.HERE, 'standin.crt'), os.path.join(core.HERE, 'standin.key'))
    core.reset()
    server = TLSServer((address, port), context)
    print('stand-in listening on %s:%d' % (address, port), flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
