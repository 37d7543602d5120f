"""Test reports: the field worker's test tasks (index case, contact, test), the result choices of
each test, and report uploads, which store the file on the task so it then opens in the viewer."""
from core import STORE, action, now, route, save_file

FIELDS = ('pid', 'ref_nikshay_id', 'index_case', 'contact_name', 'gender', 'age', 'field', 'test_name',
          'appointment_time', 'prescribed_date', 'report_result', 'file_url', 'file_name', 'file2_url', 'upload_date')


@action('test_task_list')
def test_task_list(req):
    p = req.params
    time = p.get('appointment_time', '')
    found = [t for t in STORE.get('test_tasks', []) if t['user_id'] == p.get('user_id')
             and (not time or t['appointment_time'] == time)]
    found.sort(key=lambda t: (t['index_case'], t['ref_nikshay_id'], t['contact_name'], t['pid']))
    return {'response': '1', 'response_text': '%d tests' % len(found),
            'test_tasks': [{k: t.get(k, '') for k in FIELDS} for t in found]}


@route('GET', r'/counsellor/api/get_test_results\.php')
def get_test_results(req):
    name = req.query.get('test_name', '')
    results = STORE.get('test_results', {}).get(name)
    if results is None:
        return {'response': '0', 'response_text': 'Unknown test: ' + name, 'results': []}
    return {'response': '1', 'test_name': name, 'results': results}


@route('POST', r'/counsellor/api/upload_test_report\.php')
def upload_test_report(req):
    p = req.params
    task = next((t for t in STORE.get('test_tasks', []) if t['user_id'] == p.get('user_id') and t['pid'] == p.get('pid')
                 and t['field'] == p.get('field') and t['appointment_time'] == p.get('appointment_time')), None)
    if task is None:
        return {'response': '0', 'response_text': 'No such test'}
    if p.get('report_result', '') not in STORE.get('test_results', {}).get(task['test_name'], []):
        return {'response': '0', 'response_text': 'Select a result of this test'}
    if 'file' not in req.files:
        return {'response': '0', 'response_text': 'No report file'}
    name, data, ctype = req.files['file']
    task.update(report_result=p['report_result'], file_url=save_file(name, data, ctype), file_name=name, upload_date=now())
    if 'file2' in req.files:
        name2, data2, ctype2 = req.files['file2']
        task['file2_url'] = save_file(name2, data2, ctype2)
    return {'response': '1', 'response_text': 'Report uploaded'}
