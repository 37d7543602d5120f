"""Core of the backend stand-in: the store, the request, and the registries that the handler
modules beside this file fill with @action (orw_api.php actions) and @route (other paths)."""
import base64, copy, hashlib, json, os, re, threading, time, urllib.parse, uuid

HERE = os.path.dirname(os.path.abspath(__file__))
SEED = os.path.join(HERE, 'seed.json')
LOCK = threading.RLock()
STORE = {}
FILES = {}      # uploaded files: name -> (content type, bytes), served under /uploads/
ACTIONS = {}    # orw_api.php action -> handler(req)
ROUTES = []     # (method, compiled path pattern, handler(req, *groups))
HOST = 'https://backend.example'


def reset():
    with LOCK:
        STORE.clear()
        with open(SEED) as f:
            STORE.update(json.load(f))
        FILES.clear()


def action(name):
    def register(fn):
        ACTIONS[name] = fn
        return fn
    return register


def route(method, pattern):
    def register(fn):
        ROUTES.append((method, re.compile(pattern + '$'), fn))
        return fn
    return register


def sha256(text):
    return hashlib.sha256(text.encode()).hexdigest()


def now():
    return time.strftime('%Y-%m-%d %H:%M:%S')


def next_id(rows, key):
    """One more than the largest numeric id in rows[key], as a string."""
    return str(max([int(r[key]) for r in rows if str(r.get(key, '')).isdigit()] + [0]) + 1)


def save_file(name, data, content_type='application/octet-stream'):
    """Keeps an upload and returns the URL that serves it."""
    name = uuid.uuid4().hex[:8] + '_' + os.path.basename(name or 'file')
    FILES[name] = (content_type, data)
    return HOST + '/uploads/' + urllib.parse.quote(name)


def save_base64(name, text, content_type='application/octet-stream'):
    return save_file(name, base64.b64decode(text or ''), content_type)


def user_by_token(token):
    return next((u for u in STORE.get('users', []) if token and u.get('app_token') == token), None)


def doctor_by_token(token):
    return next((d for d in STORE.get('doctors', []) if token and d.get('auth_token') == token), None)


class Request:
    """What a handler reads: method, path (slashes collapsed), query, headers, and the body as
    JSON, form fields or multipart fields and files. params merges query, form and JSON."""

    def __init__(self, method, target, headers, body):
        self.method, self.target, self.headers, self.body = method, target, headers, body
        path, _, query = target.partition('?')
        self.path = re.sub('/+', '/', path)
        self.query = dict(urllib.parse.parse_qsl(query, keep_blank_values=True))
        self.host = (headers.get('Host') or '').split(':')[0]
        self.json, self.form, self.files = {}, {}, {}
        ctype = headers.get('Content-Type') or ''
        if 'json' in ctype and body:
            try:
                self.json = json.loads(body)
            except ValueError:
                pass
        elif 'x-www-form-urlencoded' in ctype:
            self.form = dict(urllib.parse.parse_qsl(body.decode(), keep_blank_values=True))
        elif 'multipart/form-data' in ctype:
            self._multipart(ctype, body)
        self.params = {**self.query, **self.form, **(self.json if isinstance(self.json, dict) else {})}

    def _multipart(self, ctype, body):
        boundary = re.search(r'boundary="?([^";]+)"?', ctype).group(1).encode()
        for part in body.split(b'--' + boundary)[1:]:
            if part.startswith(b'--'):
                break
            head, _, data = part.partition(b'\r\n\r\n')
            data = data[:-2] if data.endswith(b'\r\n') else data
            head = head.decode('utf-8', 'replace')
            name = re.search(r'name="([^"]*)"', head)
            filename = re.search(r'filename="([^"]*)"', head)
            if not name:
                continue
            if filename:
                ptype = re.search(r'Content-Type:\s*(\S+)', head, re.I)
                self.files[name.group(1)] = (filename.group(1), data, ptype.group(1) if ptype else 'application/octet-stream')
            else:
                self.form[name.group(1)] = data.decode('utf-8', 'replace')

    def auth(self):
        return self.headers.get('auth-token') or ''


def dispatch(req):
    """Returns (status, content type, body bytes)."""
    with LOCK:
        for method, pattern, fn in ROUTES:
            m = pattern.match(req.path)
            if m and method in (req.method, '*'):
                out = fn(req, *m.groups())
                break
        else:
            return 404, 'application/json', json.dumps({'message': 'Not found: ' + req.path}).encode()
    if isinstance(out, tuple) and len(out) == 3:
        return out
    status = 200
    if isinstance(out, tuple):
        status, out = out
    return status, 'application/json', json.dumps(out).encode()


@route('*', r'/api/orw_api\.php')
def orw_api(req):
    name = req.params.get('action', '')
    fn = ACTIONS.get(name)
    if fn is None:
        return {'response': '0', 'response_text': 'Unknown action: ' + name}
    return fn(req)


@route('GET', r'/uploads/(.+)')
def uploads(req, name):
    ctype, data = FILES.get(urllib.parse.unquote(name), (None, None))
    if data is None:
        return 404, {'message': 'No such file'}
    return 200, ctype, data


# For tests: read or replace parts of the store, or start again from the seed.
@route('GET', r'/_standin/store')
def get_store(req):
    return STORE


@route('POST', r'/_standin/store')
def put_store(req):
    STORE.update(req.json)
    return {'ok': True}


@route('POST', r'/_standin/reset')
def reset_store(req):
    reset()
    return {'ok': True}
